/*
 * Offers the two game modes and starts play_area with the chosen one. onCreate finds the four
 * header and description views, styles them, then attaches click listeners. The mode sent in the
 * "mode" extra is read from the clicked view's id. setup_fonts overwrites those ids with 0 for the
 * classic views and 1 for the marathon views. That renumbering must happen after the views are
 * found and before any click.
 */
package sydenix.brandon.ape.punch;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

public class select_mode extends Activity {

	//references
	private TextView mode_header;
	private TextView classic_header;
	private TextView classic_description;
	private TextView get_gold;
	private TextView marathon_header;
	private TextView marathon_description;
	//for the marathon mode, use ID 1, else if classic mode it is ID 0
	private View.OnClickListener start_classic = new View.OnClickListener() {	//listen for a mode being chosen

		// Sends the clicked view's id as the mode, so the value is 0 only because setup_fonts
		// reassigned these ids. play_area runs marathon for 1 and the ten-second classic timer
		// otherwise.
		public void onClick(View v) {
			
			Intent myIntent = new Intent(select_mode.this, play_area.class);
			Bundle bundle = new Bundle();
			bundle.putInt("mode", v.getId());
			myIntent.putExtras(bundle);
			select_mode.this.startActivity(myIntent);
		
			}};

	private View.OnClickListener start_marathon = new View.OnClickListener() {	//listen for a mode being chosen

			// Same body as start_classic; the marathon views reach play_area with mode 1 through
			// their reassigned ids.
			public void onClick(View v) {
				
				Intent myIntent = new Intent(select_mode.this, play_area.class);
				Bundle bundle = new Bundle();
				bundle.putInt("mode", v.getId());
				myIntent.putExtras(bundle);
				select_mode.this.startActivity(myIntent);
				
				}};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setVolumeControlStream(AudioManager.STREAM_MUSIC);		//set volume control to music
		
		setContentView(R.layout.select_mode); //set up content view w/ inflation
		
		// setup_references must run first, since setup_fonts and setup_handlers use the views it
		// finds.
		setup_references();
		setup_fonts();
		setup_handlers();
		
	}

	private void setup_references() {
		
		mode_header = findViewById(R.id.mode_header);
		classic_header = findViewById(R.id.mode_classic);
		classic_description = findViewById(R.id.mode_classic_desc);
		marathon_header = findViewById(R.id.mode_marathon);
		marathon_description = findViewById(R.id.mode_marathon_desc);
		
	}
	
	private void setup_fonts() {
		
		mode_header.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/riot.ttf")); 
		mode_header.setTextColor(Color.RED); 
		
		classic_header.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/riot.ttf")); 
		classic_header.setTextColor(Color.BLUE); 
		marathon_header.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/riot.ttf")); 
		marathon_header.setTextColor(Color.BLUE); 
		
		classic_description.setTextColor(Color.WHITE);
		marathon_description.setTextColor(Color.WHITE);
		// The layout ids are replaced after the views were looked up, so a later findViewById with
		// those layout ids would no longer find these views.
		marathon_description.setId(1);
		marathon_header.setId(1);
		classic_header.setId(0);
		classic_description.setId(0);
		
		
	}
	
	private void setup_handlers() {
		
		classic_header.setOnClickListener(start_classic);
		classic_description.setOnClickListener(start_classic);
		marathon_header.setOnClickListener(start_marathon);
		marathon_description.setOnClickListener(start_marathon);
		
	}
	
}
