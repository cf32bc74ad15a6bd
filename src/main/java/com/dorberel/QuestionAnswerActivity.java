/*
 * Displays one question and answer passed as extras, with a share action and a header color picked
 * from the title. The saved language is forced as the locale first. The question text gets a fixed
 * prefix, which colorTextView then tints. The share button sends the question and answer as plain
 * text through the system chooser.
 */
package com.dorberel;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorberel.fragments.HajjUmraFragment;
import com.dorberel.preferences_management.AppSettings;

import java.util.Locale;

public class QuestionAnswerActivity extends Activity {
    String question ,answer ,titleString;
    String lan = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        lan = AppSettings.getInstance(getApplicationContext()).getLanguage();

        // Done before setContentView, so the layout and the prefix string resolve in the saved
        // language.
        conf.locale = new Locale(lan);
        res.updateConfiguration(conf, res.getDisplayMetrics());


        setContentView(R.layout.activity_question_answer);
        TextView questionTextView = (TextView) findViewById(R.id.questionText);
        TextView titleTextView = (TextView) findViewById(R.id.title);
        TextView answerTextView = (TextView) findViewById(R.id.answerText);
        // Lets a long answer scroll inside its own TextView instead of being cut off.
        answerTextView.setMovementMethod(new ScrollingMovementMethod());
        Button back = (Button) findViewById(R.id.back);
        Button share = (Button) findViewById(R.id.share);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Question and answer are joined with one space; for example "Q?" and "A." are
                // shared as "Q? A.".
                String shareBody = question+" "+answer;
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                QuestionAnswerActivity.this.startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               onBackPressed();
            }
        });
        Bundle b = getIntent().getExtras();
        if (b != null) {
            question = b.getString("question");
            answer =  b.getString("answer");
            titleString = b.getString("title");
        }



        // The prefix comes first, followed by one space; colorTextView relies on this, since its
        // span covers exactly the prefix's length.
        questionTextView.setText(getResources().getString(R.string.the_question)+" "+question);
        answerTextView.setText(answer);
        titleTextView.setText(titleString);


        int firstColor =0, secondColor =0;
        // The "ar" and "ur" codes swap the two theme colors, in the same way the photos screen
        // does.
        if (lan.equals("ar") ||lan.equals("ur")){
            firstColor = HajjUmraFragment.SECOND_COLOR;
            secondColor = HajjUmraFragment.FIRST_COLOR;

        }else{
            firstColor = HajjUmraFragment.FIRST_COLOR;
            secondColor = HajjUmraFragment.SECOND_COLOR;
        }
        // The title must match the hajj_fatwa string of the current locale exactly to get the
        // first color; any other title gets the second. The title extra therefore has to be
        // produced in the same language.
        if(titleString.equals( getResources().getString(R.string.hajj_fatwa))){
            findViewById(R.id.relTopLikes).setBackgroundColor(firstColor);
            getWindow().setStatusBarColor(firstColor);
        }else{
            findViewById(R.id.relTopLikes).setBackgroundColor(secondColor);
            getWindow().setStatusBarColor(secondColor);

        }


        colorTextView(questionTextView);

    }
    /**
     * Tints characters from 0 up to the prefix length in a fixed blue; with an 8-character prefix,
     * characters 0 to 7 change and the rest keep the default. Exclusive-exclusive flags keep text
     * later inserted at either edge outside the span.
     */
    void colorTextView(TextView textView){
        String stringToSpan  = getResources().getString(R.string.the_question);
        String stringToOperate =textView.getText().toString();
        SpannableString spannableString = new SpannableString(stringToOperate);
        spannableString.setSpan(new ForegroundColorSpan(Color.rgb(2,135,189)), 0, stringToSpan.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
    }
}
