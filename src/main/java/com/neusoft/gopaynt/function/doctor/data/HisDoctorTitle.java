package com.neusoft.gopaynt.function.doctor.data;

/**
 * 医生职称: 医师, 副主任医师, 主任医师
 */
public enum HisDoctorTitle {
    /**
     * Constants are listed from lowest to highest rank, and their names are sent as filter values.
     */
    physician, deputyChiefPhysician, chiefPhysician
}
