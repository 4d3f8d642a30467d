package com.obrimex.jg.qr;

import com.obrimex.jg.QRCodeActivity;

/**
 * The bind page's QR scanner (request 16): the camera and gallery scanner of QRCodeActivity under
 * the name its caller uses.
 */
public class WeChatQrActivity extends QRCodeActivity {
}
