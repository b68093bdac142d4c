package com.neusoft.si.base.net;

public final class R
{

	private R()
	{
	}

	public static final class string
	{

		public static final int si_base_core_app_name = 0x7f10072c;
		public static final int si_base_net_app_name = 0x7f10072d;
		public static final int si_base_net_time_out_2_toast_msg = 0x7f10072e;
		public static final int si_base_net_time_out_ping_dest = 0x7f10072f;

		private string()
		{
		}
	}

}
