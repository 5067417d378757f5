package com.obtazo.swiftlink;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CheckBox;

import com.obtazo.swiftlink.coreprocess.CrossProcessReceiver;

/**
 * Confirmation shown over other apps when Exit is tapped in the service notification
 * (CrossProcessReceiver starts it while isShowExitDialog() is true). Confirming sends the exit
 * broadcast again, marked to skip this dialog; "don't ask again" stops the dialog for later exits.
 */
public class ExitDialogActivity extends AppCompatActivity implements View.OnClickListener {

    private CheckBox mCbNotAskAgain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exit_dialog);

        mCbNotAskAgain = (CheckBox) findViewById(R.id.cbNotAskAgain);
        findViewById(R.id.btnExit).setOnClickListener(this);
        findViewById(R.id.btnCancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnExit:
                if (mCbNotAskAgain.isChecked()) {
                    APShareApplication.getInstance().setShowExitDialog(false);
                }
                Intent intent = new Intent(CrossProcessReceiver.ACTION_EXIT);
                intent.setPackage(getPackageName());
                intent.putExtra(CrossProcessReceiver.KEY_EXIT_NO_DIALOG, true);
                sendBroadcast(intent);
                finish();
                break;
            case R.id.btnCancel:
                finish();
                break;
        }
    }
}
