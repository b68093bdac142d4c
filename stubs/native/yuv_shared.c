/*
 * Stand-in for the libyuv shared library (libyuv_shared), which
 * com.cynonex.xmeeting.video.OpenH264EncoderController loads before its encoder control library.
 * Only the I420 frame size helper the encoder control stand-in uses is provided.
 */
int yuv_i420_size(int width, int height) {
    if (width <= 0 || height <= 0) return 0;
    return width * height * 3 / 2;
}
