/*
 * Drives the app from doctor2's main screen through the Me tab to MyCodeActivity. It then checks
 * that three things agree: the name shown, the two-line text the share button puts on the
 * clipboard, and the QR image URL kept in the stored account record. The image is fetched and
 * decoded with ZXing, and it must yield exactly the link on the clipboard's second line. That link
 * is then opened, and the page must carry the doctor's name in an h3 heading.
 */
package com.gartaro.mingjiaonline_doctor.interalhospial.activity;

import static com.gartaro.mingjiaonline_doctor.TestScreens.idle;
import static com.gartaro.mingjiaonline_doctor.TestScreens.mainScreen;
import static com.gartaro.mingjiaonline_doctor.TestScreens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;

import com.gartaro.mingjiaonline_doctor.R;
import com.gartaro.mingjiaonline_doctor.TestApp;
import com.gartaro.mingjiaonline_doctor.db.dbhelper.AccountInfoDbHelper;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.util.Scanner;

import javax.imageio.ImageIO;

/** My QR code (job 33): the Me tab's row opens the doctor's card, whose QR image holds the link that is shared. */
public class MyQrCodeTest extends TestApp {
    @Test
    public void theQrImageOfTheDoctorHoldsTheSharedLinkToTheirCard() throws Exception {
        Activity main = mainScreen("doctor2");
        main.findViewById(R.id.tab_me).performClick();
        idle();
        main.findViewById(R.id.my_code_rl).performClick();
        // The click only asks for a start; the screen is built here from the intent that next
        // yields for MyCodeActivity.
        Activity code = Robolectric.buildActivity(MyCodeActivity.class, next(MyCodeActivity.class)).setup().get();
        assertEquals("李医生", ((TextView) code.findViewById(R.id.tv_name)).getText().toString());

        code.findViewById(R.id.tv_to_share).performClick();
        ClipboardManager clip = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        // Index 0 is the invitation line and index 1 the link, so shared text without a newline
        // would make shared[1] throw.
        String[] shared = clip.getPrimaryClip().getItemAt(0).getText().toString().split("\n");
        assertEquals("点击链接，添加私人专属医生", shared[0]);
        assertTrue(shared[1], shared[1].endsWith("doctorid=1002"));

        // The image URL is read from the account record for doctor2, not from the screen's views.
        BufferedImage qr = ImageIO.read(new URL(AccountInfoDbHelper.getInstance().getAccountInfo("doctor2", code).getQrcodeimg()));
        // A scan width equal to the image width packs the pixel rows one after another, the layout
        // RGBLuminanceSource takes.
        int[] pixels = qr.getRGB(0, 0, qr.getWidth(), qr.getHeight(), null, 0, qr.getWidth());
        // HybridBinarizer turns luminance into black and white before QRCodeReader decodes, so a
        // mismatch here means the image and the shared text point at different targets.
        assertEquals(shared[1], new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText());
        // The "\A" delimiter matches only at the start of input, so next() returns the whole page
        // as one token.
        try (Scanner in = new Scanner(new URL(shared[1]).openStream(), "UTF-8")) {
            assertTrue(in.useDelimiter("\\A").next().contains("<h3>李医生</h3>"));
        }
    }
}
