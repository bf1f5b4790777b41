/*
 * Provides the shared screen for capturing a signature. It inflates the layout, shows the signing
 * user's name and today's date, and switches the sign-here hint and a submit menu item as the user
 * starts or clears a signature. Subclasses reach the signature view, hint, layout and submit item
 * through the public getters and can replace the header text. The submit item exists only after
 * onCreateOptionsMenu, so the clear and signature-started handlers depend on the menu having been
 * created. Pressing the toolbar home item marks the result as cancelled and finishes.
 */
package com.weldaza.fma.views;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.weldaza.fma.feature.common.activity.BmaAppCompatActivity;
import com.weldaza.fma.feature.common.navigation.ToolbarKt;
import com.weldaza.fma.feature.familyaccounts.presentation.UserViewModel;
import com.weldaza.fma.feature.familyaccounts.presentation.FamilyAccountUser;
import com.weldaza.luckypunch36601.R;
import com.galrelor.android.views.SignatureView;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Lazy;

import org.koin.android.compat.ViewModelCompat;

public abstract class SignatureEntryActivity extends BmaAppCompatActivity {

    private View signHereHint;
    private TextView headerText;
    private TextView userNameText;
    private TextView dateText;
    private View clearButton;
    private SignatureView signatureView;
    private RelativeLayout parentLayout;
    private MenuItem submitItem;
    /**
     * Resolved through Koin only at the first getValue() call, which happens in onCreate.
     */
    private final Lazy<UserViewModel> userViewModel = ViewModelCompat.viewModel(kotlin.LazyKt.lazyOf(this), UserViewModel.class);

    private void onBackClicked(View view){
        finish();
    }

    private void showUserName(@NonNull FamilyAccountUser currentUser, @NonNull FamilyAccountUser linkedUser){
        userNameText.setText(getString(R.string.signature_user_name, linkedUser.getDisplayName(), currentUser.getDisplayName()));
    }

    /**
     * For a linked user, the label waits until the linked user loads and then shows both display
     * names; an unlinked user sees only their own name.
     */
    private void onUserLoaded(FamilyAccountUser familyAccountUser){
        if (familyAccountUser.isLinked()){
            userViewModel.getValue().getLinkedUser().observe(this, user -> showUserName(familyAccountUser, user));
        } else {
            userNameText.setText(familyAccountUser.getDisplayName());
        }
    }

    /**
     * Returns the screen to the unsigned state: the hint shows again and submit stays hidden until
     * a new stroke starts.
     */
    private void onClearClicked(View view){
        signatureView.clearSignature();
        signHereHint.setVisibility(View.VISIBLE);
        submitItem.setVisible(false);
    }

    /**
     * Called by the SignatureView when drawing begins; the MotionEvent is not used.
     */
    private void onSignatureStarted(MotionEvent event){
        signHereHint.setVisibility(View.GONE);
        submitItem.setVisible(true);
    }

    public View getSignHereHint(){
        return signHereHint;
    }

    public RelativeLayout getParentLayout(){
        return parentLayout;
    }

    public SignatureView getSignatureView(){
        return signatureView;
    }

    public MenuItem getSubmitItem(){
        return submitItem;
    }

    public void setHeaderText(String newText){
        headerText.setText(newText);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature_entry);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ToolbarKt.setupNavigationClick(toolbar, this::onBackClicked);
        signHereHint = findViewById(R.id.signature_view_sign_here_hint);
        headerText = findViewById(R.id.signature_view_header_text);
        userNameText = findViewById(R.id.signature_view_user_name);
        userViewModel.getValue().getSelectedUser().observe(this, this::onUserLoaded);
        dateText = findViewById(R.id.signature_view_date);
        // The date is formatted once, when the activity is created, in the default locale's medium
        // style.
        DateFormat dateFormat = java.text.DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        dateText.setText(dateFormat.format(new Date()));
        clearButton = findViewById(R.id.signature_view_clear_button);
        signatureView = findViewById(R.id.signature_view_signature);
        parentLayout = findViewById(R.id.signature_parent);
        clearButton.setOnClickListener(this::onClearClicked);
        signatureView.setSignatureStartedCallback(this::onSignatureStarted);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.one_action_menu, menu);
        this.submitItem = menu.findItem(R.id.menu_item);
        this.submitItem.setTitle(getResources().getString(R.string.submit));
        // The menu can be built after a signature already exists, so submit visibility follows the
        // view's current state instead of always starting hidden.
        submitItem.setVisible(signatureView != null && signatureView.hasSignature());
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home marks the result as cancelled before finishing, and super still runs for any other
        // handling.
        if (item.getItemId() == android.R.id.home) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
