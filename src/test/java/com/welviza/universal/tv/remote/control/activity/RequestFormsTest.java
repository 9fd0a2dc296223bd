/*
 * Submits the ticket and feature-request forms field by field, checking the toast for each missing
 * or bad field, then checks what SupportServer received and the answer dialog. server.requests
 * grows by one map per post, so a count taken before the clicks shows that validation posted
 * nothing. The answer arrives asynchronously, and waitForAnswer polls until a dialog titled
 * "Remote Control" is showing. The last test runs HttpHelper2.httpGet against an in-memory
 * connection and an unknown path.
 */
package com.welviza.universal.tv.remote.control.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;
import android.widget.TextView;

import com.welviza.universal.tv.remote.control.AppTest;
import com.welviza.universal.tv.remote.control.HttpHelper2;
import com.welviza.universal.tv.remote.control.R;

import host.SupportServer;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The two request forms against the support-server stand-in, and HttpHelper2. */
public class RequestFormsTest extends AppTest {
    private SupportServer server;

    @Before
    public void startServer() throws Exception {
        // A server is started before each test, so every test begins with its own request list.
        server = SupportServer.start();
        // The forms are reached after the home menu, which has requested an interstitial.
        start(MainMenuActivity.class);
    }

    @Test
    public void remoteRequestChecksItsFieldsInOrderThenPostsAndShowsTheAnswer() throws Exception {
        AddTicketActivity form = start(AddTicketActivity.class);
        int sent = server.requests.size();
        // Each step gives the toast expected and the field to fill before the click. The first
        // click has nothing filled. "subject:0" picks item 0 of the subject dialog.
        String[][] steps = {
                {"Please enter name", null}, {"Please enter country name", "id_name:Ann"},
                {"Please select remote type", "id_country_name:India"}, {"Please enter brand name", "subject:0"},
                {"Please enter model name", "id_brand_name:Sony"}, {"Please enter description", "id_model_name:KDL-32"},
                {"Please enter email", "id_discription:No remote"}, {"Please enter proper email", "id_email:ann@"},
                {"Please enter mobile number", "id_email:ann@example.com"}};
        for (String[] step : steps) {
            if (step[1] != null) {
                fill(form, step[1]);
            }
            form.findViewById(R.id.submit_ticket).performClick();
            assertEquals(step[0], ShadowToast.getTextOfLatestToast());
        }
        // Picking subject item 0 shows "TV Remote".
        assertEquals("TV Remote", ((TextView) form.findViewById(R.id.id_subject)).getText().toString());
        // None of the rejected submits reached the server.
        assertEquals(sent, server.requests.size());

        fill(form, "id_mobile:x98");
        // Setting "x98" leaves the mobile field empty, so the field does not accept that text.
        assertEquals("", ((EditText) form.findViewById(R.id.id_mobile)).getText().toString());
        fill(form, "id_mobile:9876");
        form.findViewById(R.id.submit_ticket).performClick();
        AlertDialog answer = waitForAnswer();
        Map<String, String> request = server.requests.get(server.requests.size() - 1);
        assertEquals("Sony", request.get("brand"));
        // The mobile number is posted under "co_no".
        assertEquals("9876", request.get("co_no"));
        assertEquals("TV Remote", request.get("type"));
        // The message is also given as the assertion text, so a failure shows the whole answer.
        assertTrue(shadowOf(answer).getMessage().toString(), shadowOf(answer).getMessage().toString().contains("Sony KDL-32 TV Remote"));
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming a successful answer finishes the form.
        assertTrue(form.isFinishing());
    }

    @Test
    public void aFieldOfSpacesGetsTheServersMessageAndTheFormStays() throws Exception {
        AddTicketActivity form = start(AddTicketActivity.class);
        // A brand made only of spaces passes the form's own checks, and the server's answer
        // rejects it.
        for (String field : new String[] {"id_name:Ann", "id_country_name:India", "subject:2", "id_brand_name:   ",
                "id_model_name:X1", "id_discription:Cold", "id_email:ann@example.com", "id_mobile:12345"}) {
            fill(form, field);
        }
        form.findViewById(R.id.submit_ticket).performClick();
        AlertDialog answer = waitForAnswer();
        assertEquals("Please fill in brand.", shadowOf(answer).getMessage().toString());
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // After an error answer the form stays open.
        assertFalse(form.isFinishing());
    }

    @Test
    public void featureRequestPostsSubjectAndDescriptionAndShowsTheAnswer() throws Exception {
        FeaturseRequestActivity form = start(FeaturseRequestActivity.class);
        form.findViewById(R.id.submit_ticket).performClick();
        assertEquals("Please enter some description", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.id_subject).performClick();
        // Item 7 is "Other", which also changes the description's hint.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
        EditText description = form.findViewById(R.id.id_discription);
        assertEquals("Enter feature which is not available or you want.", description.getHint().toString());
        description.setText("Dark mode");
        form.findViewById(R.id.submit_ticket).performClick();
        AlertDialog answer = waitForAnswer();
        Map<String, String> request = server.requests.get(server.requests.size() - 1);
        assertEquals("Other", request.get("subject"));
        assertEquals("Dark mode", request.get("description"));
        assertTrue(shadowOf(answer).getMessage().toString().contains("\"Other\""));
        answer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(form.isFinishing());
    }

    @Test
    public void withoutAConnectionTheFormsSayItAndSendNothing() {
        // With no active network, both forms must show a toast and post nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int sent = server.requests.size();
        FeaturseRequestActivity feature = start(FeaturseRequestActivity.class);
        ((EditText) feature.findViewById(R.id.id_discription)).setText("Dark mode");
        feature.findViewById(R.id.submit_ticket).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        AddTicketActivity ticket = start(AddTicketActivity.class);
        // The reset is needed so the second assert sees the ticket form's own toast. Otherwise the
        // feature form's toast, with the same text, would pass it.
        ShadowToast.reset();
        ticket.findViewById(R.id.submit_ticket).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertEquals(sent, server.requests.size());
    }

    @Test
    public void httpGetJoinsTheLinesOfTheBodyAndGivesEmptyOnAnError() throws Exception {
        final HttpURLConnection[] opened = new HttpURLConnection[1];
        // The custom handler serves a two-line body from memory, and opened keeps the connection
        // so its settings can be checked.
        URL url = new URL(null, "http://apps.example/list", new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) {
                return opened[0] = new HttpURLConnection(u) {
                    @Override
                    public InputStream getInputStream() {
                        return new ByteArrayInputStream("first\nsecond\n".getBytes(StandardCharsets.UTF_8));
                    }

                    @Override
                    public void connect() {
                    }

                    @Override
                    public void disconnect() {
                    }

                    @Override
                    public boolean usingProxy() {
                        return false;
                    }
                };
            }
        });
        // The lines are joined with no separator between them.
        assertEquals("firstsecond", HttpHelper2.httpGet(url));
        assertEquals("GET", opened[0].getRequestMethod());
        // The read timeout is 50000 ms.
        assertEquals(50000, opened[0].getReadTimeout());
        // A request that fails gives an empty string rather than throwing.
        assertEquals("", HttpHelper2.httpGet(new URL("http://apps.example/DatingApp/public/api/unknown")));
    }

    private static void fill(android.app.Activity form, String step) {
        // Each step is "name:value". The limit of 2 lets the value hold colons. "subject" is
        // chosen through the dialog, and any other name is resolved to an id by getIdentifier.
        String[] field = step.split(":", 2);
        if (field[0].equals("subject")) {
            form.findViewById(R.id.id_subject).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(Integer.parseInt(field[1]));
        } else {
            int id = form.getResources().getIdentifier(field[0], "id", form.getPackageName());
            ((EditText) form.findViewById(id)).setText(field[1]);
        }
    }

    private static AlertDialog waitForAnswer() throws Exception {
        // Waits until the latest alert dialog carries the title "Remote Control", which is the
        // answer rather than the subject picker.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "Remote Control".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
