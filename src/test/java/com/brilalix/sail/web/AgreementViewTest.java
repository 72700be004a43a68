package com.brilalix.sail.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import com.brilalix.sail.tip.TipPageCallback;
import com.welmenix.sail.tippage.SailAgreementView;
import com.welmenix.sail.tippage.entity.ErrorEnum;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The agreement view shows a PDF (through the PDF view stand-in) and reports paging, the end and errors. */
@RunWith(RobolectricTestRunner.class)
public class AgreementViewTest {
    static byte[] pdf(int pages) {
        StringBuilder sb = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Pages /Count " + pages + " >> endobj\n");
        for (int i = 0; i < pages; i++) sb.append(i + 2).append(" 0 obj << /Type /Page /Parent 1 0 R >> endobj\n");
        return sb.append("%%EOF\n").toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    static final class Events implements TipPageCallback {
        final List<String> seen = new ArrayList<>();

        public void dismiss() { seen.add("dismiss"); }
        public void onScrolled(int page, int size) { seen.add("page " + page + "/" + size); }
        public void setLoading(boolean loading) { seen.add("loading " + loading); }
        public void showError(ErrorEnum error, String message, FrameLayout container) { seen.add("error " + error); }
    }

    static SailAgreementView view(Events events) {
        WebSdk.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SailAgreementView view = new SailAgreementView(activity, null);
        view.onPageEventListener = events;
        activity.setContentView(view);
        return view;
    }

    @Test
    public void aMultiPageAgreementLoadsAndReportsItsFirstPage() {
        Events events = new Events();
        SailAgreementView view = view(events);
        view.loadBytes(pdf(3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, SailAgreementView.getPdfView(view).getPageCount());
        assertTrue(events.seen.toString(), events.seen.contains("loading false"));
        assertTrue(events.seen.toString(), events.seen.contains("page 0/3"));
        assertTrue(events.seen.toString(), !events.seen.contains("dismiss"));
    }

    @Test
    public void aOnePageAgreementDismissesAndBadContentReportsAnError() {
        Events events = new Events();
        SailAgreementView view = view(events);
        view.loadBytes(pdf(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.seen.toString(), events.seen.contains("dismiss"));

        view.loadBytes("<html>not a pdf</html>".getBytes(StandardCharsets.UTF_8));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.seen.toString(), events.seen.contains("error " + ErrorEnum.SailAgreementLoadErrorTypeContent));
    }
}
