/*
 * Decodes the luminance plane of a camera preview frame with a zxing MultiFormatReader. The
 * constructor limits the reader to the barcode and QR formats chosen by the scan-mode bits and
 * sets UTF-8 text. decode tries the frame as delivered and then a copy turned 90 degrees,
 * resetting the reader after each try.
 */
package com.college.courier.scancode.zxing;

import com.college.courier.scancode.utils.Constant;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * 解码相机预览帧(NV21)，条码和二维码按Constant的扫码模式
 */
public class FrameDecoder {

    private final MultiFormatReader reader = new MultiFormatReader();

    public FrameDecoder(int scanMode) {
        List<BarcodeFormat> formats = new ArrayList<BarcodeFormat>();
        // Each mode bit that is set adds its whole group of formats; the two groups are
        // independent.
        if ((scanMode & Constant.REQUEST_SCAN_MODE_BARCODE_MODE) != 0) {
            formats.add(BarcodeFormat.CODE_128);
            formats.add(BarcodeFormat.CODE_39);
            formats.add(BarcodeFormat.CODE_93);
            formats.add(BarcodeFormat.CODABAR);
            formats.add(BarcodeFormat.ITF);
            formats.add(BarcodeFormat.EAN_13);
            formats.add(BarcodeFormat.EAN_8);
            formats.add(BarcodeFormat.UPC_A);
            formats.add(BarcodeFormat.UPC_E);
        }
        if ((scanMode & Constant.REQUEST_SCAN_MODE_QRCODE_MODE) != 0) {
            formats.add(BarcodeFormat.QR_CODE);
        }
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, formats);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    /**
     * 先按原方向解码，找不到再转90度(竖屏时条码横在屏幕上)；都没有返回null
     */
    public Result decode(byte[] data, int width, int height) {
        // PlanarYUVLuminanceSource reads only the first width*height bytes, the Y plane of an NV21
        // frame, so the colour bytes are ignored.
        Result result = decode(new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false));
        if (result == null) {
            byte[] rotated = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Pixel (x, y) moves to row x, column height-1-y, a clockwise turn; in a 4x2
                    // frame, (0,0) lands at index 1 of the 2-wide, 4-tall copy.
                    rotated[x * height + height - 1 - y] = data[y * width + x];
                }
            }
            result = decode(new PlanarYUVLuminanceSource(rotated, height, width, 0, 0, height, width, false));
        }
        return result;
    }

    private Result decode(PlanarYUVLuminanceSource source) {
        try {
            // decodeWithState keeps the hints set in the constructor instead of resetting them, as
            // plain decode would.
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            return null;
        } finally {
            // Reset after every attempt, success or not, so no state from one frame carries over
            // into the next.
            reader.reset();
        }
    }
}
