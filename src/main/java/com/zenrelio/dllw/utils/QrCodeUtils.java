/*
 * Turns a text into a QR code bitmap with ZXing. It checks the input, collects only the non-empty
 * encoding hints, encodes to a BitMatrix at the requested size, and paints each module in one of
 * two colors into an ARGB_8888 bitmap. It returns null for empty text, a non-positive width or
 * height, or a failed encode.
 */
package com.zenrelio.dllw.utils;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeUtils {

    /**
     * 生成二维码
     *
     * @param url    二维码里储存的数据
     * @param width  图片宽度
     * @param height 图片长度
     * @return 二维码图片
     */
    public static @androidx.annotation.Nullable
    Bitmap createQrCode(String url, int width, int height) {
        // Defaults are UTF-8 text, the highest error correction level H, a margin of 1 module, and
        // opaque black modules. The background is 0, which in ARGB is fully transparent.
        return createQrCodeWithHints(
                url,
                width,
                height,
                "UTF-8",
                "H",
                "1",
                0xFF000000,
                0
        );
    }

    /**
     * 生成二维码
     *
     * @param url                  二维码里储存的数据
     * @param width                图片宽度
     * @param height               图片长度
     * @param character_set 编码字符,例如UTF-8
     * @param error_correction     容错级别, 可取值"L","M","Q","H"
     * @param margin               图片周围的空留空的宽度
     * @param color_black          黑色像素点的颜色
     * @param color_white          白色像素点的颜色
     * @return 二维码图片
     */
    public static @androidx.annotation.Nullable
    Bitmap createQrCodeWithHints(String url, int width, int height, @androidx.annotation.Nullable String character_set,
                                 @androidx.annotation.Nullable String error_correction, @androidx.annotation.Nullable String margin, @androidx.annotation.ColorInt int color_black, @androidx.annotation.ColorInt int color_white) {
        if(TextUtils.isEmpty(url))return null;
        if(width<=0||height<=0)return null;
        try {
            Hashtable<EncodeHintType, String> tempHst = new Hashtable<>();
            // An empty hint is left out so that ZXing uses its own default for it.
            if(!TextUtils.isEmpty(character_set))tempHst.put(EncodeHintType.CHARACTER_SET, character_set);
            if(!TextUtils.isEmpty(error_correction))tempHst.put(EncodeHintType.ERROR_CORRECTION, error_correction);
            if(!TextUtils.isEmpty(margin))tempHst.put(EncodeHintType.MARGIN, margin);

            BitMatrix matrix = new QRCodeWriter().encode(url,
                    BarcodeFormat.QR_CODE, width, height, tempHst);
            // Row-major layout: for width 200, the point x=3, y=2 lands at index 2*200+3 = 403.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (matrix.get(x, y)) {
                        pixels[y * width + x] = color_black;
                    } else {
                        pixels[y * width + x] = color_white;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The stride equals width because the rows are packed with no padding.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

}
