package gov.nasa.jpl.beam.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The clean-up chain JsonSectionLoader runs on every response, in its order. */
@RunWith(RobolectricTestRunner.class)
public class ResponseUtilTest {

    private static String clean(String text) {
        return ResponseUtil.trimJson(ResponseUtil.stripPadding(ResponseUtil.fixEscapes(ResponseUtil.decodeEntities(
                ResponseUtil.stripControlCharacters(ResponseUtil.normalizeJson(text))))));
    }

    @Test
    public void repairsAPaddedResponseWithBadEscapesEntitiesAndControlCharacters() throws Exception {
        JSONObject json = ResponseUtil.parseJson(clean("\uFEFFcallback({\"TITLE\": \"Rock \\'n\\' roll &amp; dust\u0007\",\r\n \"PATH\": \"C:\\dust\"});"));
        assertEquals("Rock 'n' roll & dust", json.getString("TITLE"));
        assertEquals("C:\\dust", json.getString("PATH"));
    }

    @Test
    public void leavesValidJsonAsItIs() {
        String valid = "{\"a\": \"line\\nbreak \\\"quoted\\\" \\\\ \\/ \\u00e9\", \"b\": [1, {\"c\": null}]}";
        assertEquals(valid, clean(valid));
    }

    /** Dr. C answers in plain text: kept as it is, and no JSON object. */
    @Test
    public void keepsPlainTextWhichIsNoJsonObject() {
        String answer = "A day on Mars, called a sol, lasts 24 hours and 39 minutes.";
        assertEquals(answer, clean(answer));
        assertNull(ResponseUtil.parseJson(answer));
        assertEquals("{\"a\": 1}", clean("<pre>{\"a\": 1}</pre>"));
    }
}
