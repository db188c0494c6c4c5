package talvilio.garbagetruck;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Main screen: its layout hosts HomeFragment, whose options menu shows in the action bar.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout's nav_host_fragment holds HomeFragment, and the tests look it up by that id.
        setContentView(R.layout.activity_main);
    }
}
