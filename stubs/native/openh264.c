/*
 * Stand-in for the OpenH264 codec library (libopenh264), which
 * com.cynonex.xmeeting.video.OpenH264EncoderController loads before its encoder control library.
 * The encoder control stand-in (openh264_encodecontrol.c) does not encode, so nothing is exported
 * here except a version query.
 */
const char *openh264_standin_version(void) {
    return "openh264 stand-in";
}
