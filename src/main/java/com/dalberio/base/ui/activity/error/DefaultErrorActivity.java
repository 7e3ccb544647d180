/*
 * Shows the stack trace passed by CustomActivityOnCrash; when details were turned off the extra is
 * null and the TextView stays empty. A restart button relaunches the app's launch activity and
 * closes this page.
 */
package com.dalberio.base.ui.activity.error;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.dalberio.base.R;

/**
 * 崩溃后的错误页面
 */
public class DefaultErrorActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error);
        ((TextView) findViewById(R.id.tv_error_details))
                .setText(getIntent().getStringExtra(CustomActivityOnCrash.EXTRA_STACK_TRACE));
        findViewById(R.id.btn_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The launch intent is started before this page finishes, so the app reopens in a
                // fresh task.
                CustomActivityOnCrash.restartApplication(DefaultErrorActivity.this);
                finish();
            }
        });
    }
}
