/*
 * Shared string keys and the integer codes used to choose a scan mode and a scan type.
 */
package com.college.courier.scancode.utils;

public interface Constant {

    String REQUEST_SCAN_MODE = "ScanMode";
    int REQUEST_SCAN_MODE_BARCODE_MODE = 0x100;
    int REQUEST_SCAN_MODE_QRCODE_MODE = 0x200;
    /**
     * Equals 0x100 | 0x200, the barcode and QR code bits together.
     */
    int REQUEST_SCAN_MODE_ALL_MODE = 0x300;

    String REQUEST_SCAN_TYPE = "type";
    int REQUEST_SCAN_TYPE_COMMON =0x000;
    int REQUEST_SCAN_TYPE_REGIST =0x001;

}
