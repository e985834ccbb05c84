/*
 * Checks the Arabic help screen and the topic screens under Robolectric. Each help button must
 * start TopicActivity_Ar with its own topic string id in the text_id extra, and a topic screen
 * must show that string rendered from HTML. A view that is not a help button gets a toast instead
 * of a topic, and a missing or zero text_id falls back to the no-help string in the screen's
 * language.
 */
package com.lorvono.whatapp.Topics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.mediahouselb.whatsfile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HelpTopicsTest {

    private static String shown(Activity topic) {
        return ((TextView) topic.findViewById(R.id.topic_text)).getText().toString();
    }

    private static String html(Activity activity, int id) {
        // Html.fromHtml strips the tags, so matching the TextView's text checks that the screen
        // renders the string as HTML rather than showing raw markup.
        return Html.fromHtml(activity.getString(id)).toString();
    }

    @Test
    public void eachHelpButtonOpensItsOwnArabicTopic() {
        HelpActivity_Ar help = Robolectric.buildActivity(HelpActivity_Ar.class).setup().get();
        TextView intro = help.findViewById(R.id.help_page_intro);
        assertTrue(intro.getMovementMethod() instanceof LinkMovementMethod);
        // The intro's whole text must carry exactly one URLSpan, made clickable through
        // LinkMovementMethod.
        assertEquals(1, ((Spanned) intro.getText()).getSpans(0, intro.length(), URLSpan.class).length);

        int[] buttons = {R.id.help_button1, R.id.help_button2, R.id.help_button3, R.id.help_button4,
                R.id.help_button5, R.id.help_button6, R.id.help_button7};
        // topics[i] pairs with buttons[i], so both arrays must keep the same length and order.
        int[] topics = {R.string.topic_section1_ar, R.string.topic_section2_ar, R.string.topic_section3_ar,
                R.string.topic_section4_ar, R.string.topic_section5_ar, R.string.topic_section6_ar, R.string.topic_section7_ar};
        for (int i = 0; i < buttons.length; i++) {
            // The layout's android:onClick="onClickHelp" carries the tap.
            help.findViewById(buttons[i]).performClick();
            Intent opened = shadowOf(help).getNextStartedActivity();
            assertEquals(TopicActivity_Ar.class.getName(), opened.getComponent().getClassName());
            // With a default of 0, a missing extra fails the comparison.
            assertEquals(topics[i], opened.getIntExtra("text_id", 0));
            // The started intent is replayed into a real TopicActivity_Ar to check what the topic
            // screen shows.
            Activity topic = Robolectric.buildActivity(TopicActivity_Ar.class, opened).setup().get();
            assertEquals(html(topic, topics[i]), shown(topic));
        }
    }

    @Test
    public void anyOtherViewShowsTheNoInformationToast() {
        HelpActivity_Ar help = Robolectric.buildActivity(HelpActivity_Ar.class).setup().get();
        // onClickHelp is called directly with a view that is not one of the seven buttons.
        help.onClickHelp(help.findViewById(R.id.help_page_intro));
        assertEquals("لا يوجد معلومات حول هذا الموضوع.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(help).getNextStartedActivity());
    }

    @Test
    public void topicWithoutAPositiveIdShowsTheNoHelpStringOfItsLanguage() {
        // With no extras at all, the English screen shows its no-help string.
        Activity english = Robolectric.buildActivity(TopicActivity.class).setup().get();
        assertEquals(html(english, R.string.no_help_available), shown(english));

        Intent zero = new Intent().putExtra("text_id", 0);
        // Zero counts as no id, the same as a missing extra.
        Activity arabic = Robolectric.buildActivity(TopicActivity_Ar.class, zero).setup().get();
        assertEquals(html(arabic, R.string.no_help_available_ar), shown(arabic));

        Intent topic = new Intent().putExtra("text_id", R.string.topic_section3_ar);
        Activity arabicTopic = Robolectric.buildActivity(TopicActivity_Ar.class, topic).setup().get();
        assertEquals(html(arabicTopic, R.string.topic_section3_ar), shown(arabicTopic));
    }
}
