/*
 * Shows a list of help questions, each with its answer and author, read from the local database
 * once when the screen is created. onCreate logs the help event, hides the left button and makes
 * the right button return to MeTodayActivity. It then loads the IDHelp records through SqlAdapter,
 * attaches QuestionAnswerAdapter to the list and copies each record into it. The adapter relies on
 * ArrayAdapter for inflating and reusing rows and fills the row's three text fields itself.
 */
package com.welleno.idiet.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.welleno.idiet.R;
import com.welleno.idiet.database.SqlAdapter;
import com.welleno.idiet.general.FlurryLogger;
import com.welleno.idiet.models.IDHelp;

import java.util.ArrayList;

public class HelpActivity extends FlurrySessionActivity {

    private ArrayList<IDHelp> helps;

    private ListView questionAnswerList;

    private QuestionAnswerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryLogger.logEvent(FlurryLogger.STBFlurryEvent.HELP_EVENT);
        setContentView(R.layout.activity_help);

        TextView topPanelTitle = (TextView)findViewById(R.id.top_panel_title);
        topPanelTitle.setText(R.string.help);

        Button leftButton = (Button)findViewById(R.id.leftButton);
        leftButton.setVisibility(View.INVISIBLE);

        Button rightButton = (Button)findViewById(R.id.rightButton);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HelpActivity.this, MeTodayActivity.class);
                // CLEAR_TOP closes the activities above an existing MeTodayActivity in the task,
                // including this one, rather than stacking a new copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });

        SqlAdapter sqlAdapter = new SqlAdapter(this);
        helps = sqlAdapter.Helps();
        // The database adapter is closed as soon as the records are read; only the helps list is
        // kept after this.
        sqlAdapter.Close();

        questionAnswerList = (ListView)findViewById(R.id.qaList);

        LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View footerView = inflater.inflate(R.layout.empty_100dp_height_view, null, false);
        // The footer is added before setAdapter because older Android versions reject
        // addFooterView once an adapter is set.
        questionAnswerList.addFooterView(footerView);
        this.adapter = new QuestionAnswerAdapter(this);
        questionAnswerList.setAdapter(this.adapter);
        // Rows are added after the adapter is attached, so each add makes the list refresh.
        fillAdapter();

    }

    private void fillAdapter() {
        for (IDHelp help : helps) {
            adapter.add(help);
        }
    }

    private class QuestionAnswerAdapter extends ArrayAdapter<IDHelp> {

        private QuestionAnswerAdapter(Context context) {
            // ArrayAdapter writes each item's toString() into questionView; getView then
            // overwrites that text with the real question.
            super(context, R.layout.list_item_help, R.id.questionView);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The superclass either inflates list_item_help or reuses convertView, so this method
            // only sets the three text fields.
            View view = super.getView(position, convertView, parent);

            IDHelp help = getItem(position);

            TextView questionView = (TextView)view.findViewById(R.id.questionView);
            questionView.setText(help.Question);

            TextView answerView = (TextView)view.findViewById(R.id.answerView);
            answerView.setText(help.Answer);

            TextView authorView = (TextView)view.findViewById(R.id.authorView);
            authorView.setText(help.Author);

            return view;
        }
    }
}
