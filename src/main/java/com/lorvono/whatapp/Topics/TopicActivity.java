/*
 * Shows one help topic: reads a string resource id from the "text_id" extra, renders that string
 * as HTML and makes its links tappable.
 */
package com.lorvono.whatapp.Topics;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.mediahouselb.whatsfile.R;

/**
 * Shows help topic
 */
public class TopicActivity extends Activity {

	int textId = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        setContentView(R.layout.topic);
        textId = getIntent().getIntExtra("text_id", 0);

        // A missing extra reads as 0; zero or any negative value falls back to no_help_available.
        if (!(textId > 0)) {
            textId = R.string.no_help_available;
        }

        TextView topic_text = (TextView) findViewById(R.id.topic_text);
        topic_text.setMovementMethod(LinkMovementMethod.getInstance());
        topic_text.setText(Html.fromHtml(getString(textId)));
    }

}
