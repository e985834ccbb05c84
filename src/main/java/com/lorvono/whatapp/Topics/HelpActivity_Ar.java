/*
 * Arabic help screen: onCreate shows an HTML intro with tappable links, and onClickHelp maps each
 * of seven help buttons to a string resource id that openTopic passes to TopicActivity_Ar. A click
 * that matches no button ends in a long Arabic toast instead of a new screen.
 */
package com.lorvono.whatapp.Topics;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mediahouselb.whatsfile.R;

public class HelpActivity_Ar extends Activity {

	/**
	 * A non-negative id is passed to TopicActivity_Ar as the "text_id" extra. A negative id only
	 * shows a long toast that includes the value.
	 */
	public void openTopic(int textId) {

		if (textId >= 0) {
			Intent intent = new Intent(HelpActivity_Ar.this, TopicActivity_Ar.class);
			intent.putExtra("text_id", textId);

			startActivity(intent);
		} else {
			showToast(
					"لا يوجد معلومات حول هذا الموضوع :" + textId,
					true);
		}

	}

	/**
	 * isLong selects Toast.LENGTH_LONG, otherwise LENGTH_SHORT.
	 */
	public void showToast(String text, boolean isLong) {
		Toast.makeText(getApplicationContext(), text,
				isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}

	public void onClickHelp(View view) {
		// Stays -1 when the clicked view matches none of the seven buttons, which sends control to
		// the toast below.
		int text_id = -1;
		switch (view.getId()) {
			case R.id.help_button1:
				text_id = R.string.topic_section1_ar;
				break;
			case R.id.help_button2:
				text_id = R.string.topic_section2_ar;
				break;
			case R.id.help_button3:
				text_id = R.string.topic_section3_ar;
				break;
			case R.id.help_button4:
				text_id = R.string.topic_section4_ar;
				break;
			case R.id.help_button5:
				text_id = R.string.topic_section5_ar;
				break;
			case R.id.help_button6:
				text_id = R.string.topic_section6_ar;
				break;
			case R.id.help_button7:
				text_id = R.string.topic_section7_ar;
				break;
		}
		if (text_id >= 0) {
			openTopic(text_id);
		} else {
			showToast(
					"لا يوجد معلومات حول هذا الموضوع.",
					true);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.help_ar);
        TextView content = (TextView) findViewById(R.id.help_page_intro);
        // A layout without help_page_intro leaves the screen without an intro rather than failing.
        if (content != null) {
            // The movement method is what lets links in the HTML text respond to taps.
            content.setMovementMethod(LinkMovementMethod.getInstance());
            content.setText(Html.fromHtml(getString(R.string.help_page_intro_html_ar)));
        }
	}

}
