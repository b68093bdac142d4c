/*
 * Two-level bean for a navigation request: an outer holder with one param field and an inner
 * record of place name, phone and coordinates.
 */
package com.neusoft.gopaynt.jtjWeb.data;

/**
 * 网页 Native.requestNavigation 的参数：param 为要导航去的机构
 */
public class MapDTO {

    private MapDTOClass param;

    public MapDTOClass getParam() {
        return param;
    }

    public void setParam(MapDTOClass param) {
        this.param = param;
    }

    /**
     * 机构名称、电话与经纬度
     */
    public static class MapDTOClass {
        /**
         * The spelling is part of the accessor names, so JSON mapping by bean property expects the
         * key institutionlName.
         */
        private String institutionlName;
        private String tel;
        /**
         * Coordinates are kept as strings; callers parse them, and a missing one stays null.
         */
        private String longitude;
        private String latitude;

        public String getInstitutionlName() {
            return institutionlName;
        }

        public void setInstitutionlName(String institutionlName) {
            this.institutionlName = institutionlName;
        }

        public String getTel() {
            return tel;
        }

        public void setTel(String tel) {
            this.tel = tel;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }
    }
}
