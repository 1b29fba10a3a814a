/*
 * Shows a collapsible FAQ list. The toolbar arrow closes the screen, and the ExpandableListView is
 * backed by a DiagnosisAdapter filled for the requested FAQ type.
 */
package com.garvira.vpn.proxy.master;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.appcompat.widget.Toolbar;

import com.garvira.vpn.proxy.master.activities.base.CompatStatusBarActivity;
import com.garvira.vpn.proxy.master.view.adapter.DiagnosisAdapter;

public class FAQActivity extends CompatStatusBarActivity {

    private ExpandableListView faqList;
    private DiagnosisAdapter faqAdapter;

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar_faq);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });

        faqList = findViewById(R.id.faq_list);
        // A null indicator hides the default expand arrow beside each group.
        faqList.setGroupIndicator(null);

        faqAdapter = new DiagnosisAdapter();
        // The 'faq_type' extra selects the content, and the type defaults to 1 when the extra is
        // missing.
        faqAdapter.loadItems(getIntent().getIntExtra("faq_type", 1));
        faqList.setAdapter(faqAdapter);
    }

    private void closeActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        // initViews needs the layout set first, because it looks up the toolbar and the list.
        initViews();
    }

    @Override
    public int getStatusBarColor() {
        return getResources().getColor(R.color.colorPrimaryDark);
    }
}
