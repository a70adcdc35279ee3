package dravoto.schoolerp.vbgissurat;

import android.os.Build;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

/**
 * Base of the screens that use the app's own Toolbar: status bar colour, toolbar title and the
 * up arrow, which acts as Back.
 */
public class ABaseActivity extends AppCompatActivity {

    /**
     * Colours the status bar with the theme's colorPrimaryDark and clears the window title, so
     * the toolbar set up afterwards shows only the layout's own title view.
     */
    public void setupStausBarAndTItle() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TypedValue value = new TypedValue();
            if (getTheme().resolveAttribute(android.R.attr.colorPrimaryDark, value, true)) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getWindow().setStatusBarColor(value.data);
            }
        }
        setTitle("");
    }

    /**
     * Makes toolbar the action bar, shows title in titleView and the up arrow when showBack.
     */
    public void setupToolBar(Toolbar toolbar, boolean showBack, String title, TextView titleView) {
        setSupportActionBar(toolbar);
        titleView.setText(title);
        getSupportActionBar().setDisplayHomeAsUpEnabled(showBack);
    }

    /**
     * The up arrow acts as Back. A subclass that already handled it and then calls super has
     * finished by then, so Back is not run twice.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (!isFinishing()) {
                onBackPressed();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
