/*
 * Orders payment channels by the ascending natural order of their priority values, so sorting puts
 * the lowest priority first.
 */
package com.neusoft.commpay.sdklib.pay.busi.bean.compare;

import com.neusoft.commpay.sdklib.pay.busi.bean.CommPayMethodsDTO;

import java.util.Comparator;

public class ChannelsComparator implements Comparator<CommPayMethodsDTO.ChannelsDTO> {
	@Override
	public int compare(CommPayMethodsDTO.ChannelsDTO lhs,CommPayMethodsDTO.ChannelsDTO rhs){
		return lhs.getPriority().compareTo(rhs.getPriority());
	}    
}
