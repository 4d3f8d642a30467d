package com.obrimex.jg.qr;

import com.obrimex.jg.QRCodeActivity;

/**
 * The bind page's QR scanner (request MainActivity.REQUEST_CODE_QRCODE): the camera and gallery
 * scanner of QRCodeActivity under the name its caller uses.
 */
public class WeChatQrActivity extends QRCodeActivity {
}
