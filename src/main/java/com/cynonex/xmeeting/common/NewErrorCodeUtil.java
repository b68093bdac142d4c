/*
 * Turns a numeric result code into a localized message string for display, using one switch that
 * maps each known code to a string resource id. Many codes share one resource, and resource names
 * often carry a different number than the case that selects them, so look up a code by its case
 * label rather than by resource name. Codes with no case get the generic unknown-error text. The
 * only case that builds text beyond a single resource is 1022, which appends the code itself. Each
 * call logs the incoming code first and holds no state between calls.
 */
package com.cynonex.xmeeting.common;

import android.content.Context;

import com.cynonex.xmeeting.R;

/**
 * Stateless holder with only static members, so no instance is ever needed.
 */
public class NewErrorCodeUtil {
    /**
     * Used only as the log tag in getErrorResult.
     */
    private static final String TAG = "NewErrorCodeUtil";

    /**
     * The context must be non-null, because every path ends in context.getString. The result is
     * always a string from the app's resources in the context's current locale, never null, and
     * for any code with no matching case it is the unknown-error text.
     */
    public static String getErrorResult(Context context, int errorCode) {
        // Starting at the fallback lets the default branch do nothing and still produce text, so
        // every code without a case reaches the final lookup with this id.
        int value = R.string.unknownerror;
        // Logs before the lookup, so codes that fall through to the unknown-error text are still
        // recorded with their number.
        Log.d(TAG, "getErrorResult :" + errorCode);
        // Case order has no effect on the result, and Java rejects a duplicate case label at
        // compile time, so adding a code that is already listed anywhere in this switch will not
        // build.
        switch (errorCode) {
            case 6:
                value = R.string.error_code_6;
                break;
            case 7:
                value = R.string.error_code_7;
                break;
            case 22:
                value = R.string.error_code_22;
                break;
            case 28:
                value = R.string.error_code_28;
                break;
            // Codes 1000 through 1003 all resolve to the same error_code_1000 text.
            case 1000:
                value = R.string.error_code_1000;
                break;
            case 1001:
                value = R.string.error_code_1000;
                break;
            case 1002:
                value = R.string.error_code_1000;
                break;
            case 1003:
                value = R.string.error_code_1000;
                break;
            case 1004:
                value = R.string.error_code_1004;
                break;
            // 1008 and 1009 share one message, and 3051 further down reuses it too.
            case 1008:
                value = R.string.error_code_1008;
                break;
            case 1009:
                value = R.string.error_code_1008;
                break;
            case 1010:
                value = R.string.error_code_1010;
                break;
            // Returns directly and skips the shared lookup at the end, giving, for example, the
            // 1022 text, then "(", the label text, a space, "1022" and ")", with no space before
            // the opening parenthesis.
            case 1022:// the message also shows the numeric code
                return context.getString(R.string.error_code_1022) + "(" + context.getString(R.string.errer_code) + " " + errorCode + ")";
            case 1025:
                value = R.string.error_code_1025;
                break;
            case 1026:
                value = R.string.error_code_1026;
                break;
            // 1028 reuses the 1031 message, so both codes show identical text.
            case 1028:
                value = R.string.error_code_1031;
                break;
            case 1031:
                value = R.string.error_code_1031;
                break;
            case 1035:
                value = R.string.error_code_1035;
                break;
            // The seven-digit codes from 1000001 on map to resources named after what they
            // describe rather than error_code_N, and several of them are not failures at all.
            case 1000001:
                value = R.string.host_code_input_error;
                break;
            case 1000003:
                value = R.string.local_call_inuse;
                break;
            case 1000004:
                value = R.string.join_meeting_fail;
                break;
            case 1000005:
                value = R.string.empty_id;
                break;
            case 1000006:
                value = R.string.empty_hostcode;
                break;
            case 1000007:
                value = R.string.empty_name;
                break;
            case 1000008:
                value = R.string.name_not_illegal;
                break;
            case 1000009:
                value = R.string.empty_email;
                break;
            case 1000010:
                value = R.string.email_incorrect;
                break;
            case 1000011:
                value = R.string.user_has_regist;
                break;
            case 1000012:
                value = R.string.code_20009;
                break;
            case 1000013:
                value = R.string.no_network;
                break;
            // A success notice is also served through this lookup, so the returned text is not
            // always an error.
            case 1000014:
                value = R.string.resend_mail_success;
                break;
            case 1000015:
                value = R.string.resend_mail_fail;
                break;
            // Maps to the exit string resource rather than to an error message.
            case 1000016:
                value = R.string.exit;
                break;
            // 1000100 to 1000114 cover mute, hand raise and recording actions, with both failure
            // and success wording in the same block.
            case 1000100:
                value = R.string.mute_self_fail;
                break;
            case 1000101:
                value = R.string.unmute_self_fail;
                break;
            case 1000102:
                value = R.string.hand_up_fail;
                break;
            case 1000103:
                value = R.string.hand_down_fail;
                break;
            case 1000104:
                value = R.string.hand_up_success;
                break;
            case 1000105:
                value = R.string.mute_conf_fail;
                break;
            case 1000106:
                value = R.string.unmute_conf_fail;
                break;
            case 1000107:
                value = R.string.mute_conf_success;
                break;
            case 1000108:
                value = R.string.unmute_conf_success;
                break;
            case 1000109:
                value = R.string.host_mute_user_fail;
                break;
            case 1000110:
                value = R.string.host_unmute_user_fail;
                break;
            case 1000111:
                value = R.string.host_mute_sbody;
                break;
            case 1000112:
                value = R.string.host_unmute_sbody;
                break;
            case 1000113:
                value = R.string.stop_recording;
                break;
            case 1000114:
                value = R.string.start_recording;
                break;
            // 1000201 to 1000205 return notices about users joining or leaving and host or
            // panelist changes.
            case 1000201:
                value = R.string.new_user;
                break;
            case 1000202:
                value = R.string.new_host;
                break;
            case 1000203:
                value = R.string.user_leave_meeting;
                break;
            case 1000204:
                value = R.string.me_new_host;
                break;
            case 1000205:
                value = R.string.me_set_panelist;
                break;
            // The switch is not in numeric order, so 901 and 902 sit here after the seven-digit
            // block; search the whole switch when checking whether a code exists.
            case 901:
                value = R.string.error_code_901;
                break;
            case 902:
                value = R.string.error_code_902;
                break;
            // 8001 shows the same text as 3057 below.
            case 8001:
                value = R.string.error_code_3057;
                break;
            case 8019:
                value = R.string.error_code_8019;
                break;
            case 3000:
                value = R.string.error_code_3000;
                break;
            case 3001:
                value = R.string.error_code_3001;
                break;
            case 3002:
                value = R.string.error_code_3002;
                break;
            case 3003:
                value = R.string.error_code_3003;
                break;
            case 3004:
                value = R.string.error_code_3004;
                break;
            // 8035 and 8036 fall through to one shared assignment, and this is the only place the
            // error_code_3005 resource is selected.
            case 8036:
            case 8035:
                value = R.string.error_code_3005;
                break;
            case 3006:
                value = R.string.error_code_3006;
                break;
            case 3007:
                value = R.string.error_code_3007;
                break;
            case 3008:
                value = R.string.error_code_3008;
                break;
            // 3016 and 3017 show the same text as 5008.
            case 3016:
            case 3017:
                value = R.string.error_code_5008;
                break;
            case 3018:
                value = R.string.error_code_3018;
                break;
            case 3028:
                value = R.string.error_code_3028;
                break;
            case 3029:
                value = R.string.error_code_3029;
                break;
            case 3030:
                value = R.string.error_code_3030;
                break;
            case 3034:
                value = R.string.error_code_3034;
                break;
            case 3035:
                value = R.string.error_code_3035;
                break;
            case 3036:
                value = R.string.error_code_3036;
                break;
            case 3037:
                value = R.string.error_code_3037;
                break;
            case 3038:
                value = R.string.error_code_3038;
                break;
            case 3039:
                value = R.string.error_code_3039;
                break;
            case 3040:
                value = R.string.error_code_3040;
                break;
            case 3041:
                value = R.string.error_code_3041;
                break;
            case 3043:
                value = R.string.error_code_3043;
                break;
            case 3044:
                value = R.string.error_code_3044;
                break;
            case 3045:
                value = R.string.error_code_3045;
                break;
            case 3046:
                value = R.string.error_code_3046;
                break;
            // These two five-digit codes reuse the 20036 and 20012 messages, so 30022 reads like
            // 20036 and 30015 like 20012.
            case 30022:
                value = R.string.code_20036;
                break;
            case 30015:
                value = R.string.code_20012;
                break;
            // 3051 to 3055 reuse messages named for the 1000 range: 1008, 1010, 1004, 1034 and
            // 1014 in that order, and the last two resources are reached only from here.
            case 3051:
                value = R.string.error_code_1008;
                break;
            case 3052:
                value = R.string.error_code_1010;
                break;
            case 3053:
                value = R.string.error_code_1004;
                break;
            case 3054:
                value = R.string.error_code_1034;
                break;
            case 3055:
                value = R.string.error_code_1014;
                break;
            case 3057:
                value = R.string.error_code_3057;
                break;
            case 3061:
                value = R.string.error_code_3061;
                break;
            case 3063:
                value = R.string.error_code_3063;
                break;
            case 3066:
                value = R.string.error_code_3066;
                break;
            case 3067:
                value = R.string.error_code_3067;
                break;
            case 3069:
                value = R.string.error_code_3069;
                break;
            case 3070:
                value = R.string.error_code_3070;
                break;
            case 3071:
                value = R.string.error_code_3071;
                break;
            case 3072:
                value = R.string.error_code_3072;
                break;
            case 3073:
                value = R.string.error_code_3073;
                break;
            case 3074:
                value = R.string.error_code_3074;
                break;
            case 3096:
                value = R.string.error_code_3096;
                break;
            case 3098:
                value = R.string.error_code_3098;
                break;
            case 3099:
                value = R.string.error_code_3099;
                break;
            // The 5000 range mostly maps one to one, with fall-through groups below where several
            // codes share text.
            case 5003:
                value = R.string.error_code_5003;
                break;
            // Four consecutive codes, 5004 to 5007, all resolve to the 5004 message.
            case 5004:
            case 5005:
            case 5006:
            case 5007:
                value = R.string.error_code_5004;
                break;
            case 5008:
                value = R.string.error_code_5008;
                break;
            case 5009:
                value = R.string.error_code_5009;
                break;
            case 5010:
                value = R.string.error_code_5010;
                break;
            case 5011:
                value = R.string.error_code_5011;
                break;
            // 5012 and 5013 share one message.
            case 5012:
            case 5013:
                value = R.string.error_code_5012;
                break;
            case 5015:
                value = R.string.error_code_5015;
                break;
            case 5016:
                value = R.string.error_code_5016;
                break;
            case 5017:
                value = R.string.error_code_5017;
                break;
            // 5022 reuses the 3037 message.
            case 5022:
                value = R.string.error_code_3037;
                break;
            // 5023 to 5025 show the same text as 5009.
            case 5023:
            case 5024:
            case 5025:
                value = R.string.error_code_5009;
                break;
            case 5026:
                value = R.string.error_code_5026;
                break;
            case 5027:
                value = R.string.error_code_5027;
                break;
            case 5028:
                value = R.string.error_code_5028;
                break;
            case 5029:
                value = R.string.error_code_5029;
                break;
            case 5030:
                value = R.string.error_code_5030;
                break;
            case 8037:
                value = R.string.error_code_8037;
                break;
            case 8038:
                value = R.string.error_code_8038;
                break;
            // 8034 maps to the error_code_1015 resource, which no other case uses.
            case 8034:
                value = R.string.error_code_1015;
                break;
            // From here the resources are named code_N instead of error_code_N.
            case 10001:
                value = R.string.code_10001;
                break;
            // 10006 is grouped with 10002 rather than with its neighbours.
            case 10002:
            case 10006:
                value = R.string.code_10002;
                break;
            case 10003:
                value = R.string.code_10003;
                break;
            // 10004 and 10005 share one message.
            case 10004:
            case 10005:
                value = R.string.code_10004;
                break;
            case 10007:
                value = R.string.code_10007;
                break;
            case 10008:
                value = R.string.code_10008;
                break;
            case 10035:
                value = R.string.code_10035;
                break;
            // 20001 and 20002 show the same text as 10008.
            case 20001:
            case 20002:
                value = R.string.code_10008;
                break;
            case 20007:
                value = R.string.code_20007;
                break;
            // 50057 is grouped with 20008 and shows its text.
            case 20008:
            case 50057:
                value = R.string.code_20008;
                break;
            // 20009 and 20040 share this message, as does 1000012 above.
            case 20009:
            case 20040:
                value = R.string.code_20009;
                break;
            case 20010:
                value = R.string.code_20010;
                break;
            // 8039 joins 20012 here, and 30015 above also resolves to this resource.
            case 20012:
            case 8039:
                value = R.string.code_20012;
                break;
            case 20013:
                value = R.string.code_20013;
                break;
            case 20015:
                value = R.string.code_20015;
                break;
            case 20016:
                value = R.string.code_20016;
                break;
            case 20036:
                value = R.string.code_20036;
                break;
            case 20052:
                value = R.string.code_20052;
                break;
            case 40006:
                value = R.string.code_40006;
                break;
            case 50001:
                value = R.string.code_50001;
                break;
            case 50002:
                value = R.string.code_50002;
                break;
            case 50003:
                value = R.string.code_50003;
                break;
            // 100017 has six digits and is separate from the seven-digit 1000001 block.
            case 100017:
                value = R.string.local_busy;
                break;
            case 50007:
                value = R.string.code_50007;
                break;
            case 50054:
                value = R.string.code_50054;
                break;
            // Unlisted codes, including zero and negative values, keep the unknown-error id set at
            // the start.
            default:
                break;
        }
        // Resolves the chosen id through the caller's context, so the language follows that
        // context's configuration.
        return context.getString(value);
    }
}
