/*
 * Displays a user's entry for a convention as a list row, with its title, a status tag image, the
 * entry date and the event date and time. The constructor inflates the layout and caches the
 * views. setConventionData maps the status to a drawable and formats both dates through
 * DateTimeUtil, falling back to blanks. Every view is rewritten on each call.
 */
package jp.co.calsazo.templateproject.ui.view.cell.convention;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Convention;
import jp.co.calsazo.templateproject.util.DateTimeUtil;
import jp.co.calsazo.templateproject.util.StringUtil;

public class ConventionEntryCell extends RelativeLayout{

	private TextView titleTextView;
	private ImageView statusImageView;
	private TextView entryDateTextView;
	private TextView dateTextView;
	
	/**
	 * Constructor
	 * @param context Context
	 */
	public ConventionEntryCell(Context context){
		super(context);
		init();
	}

	/**
	 * Initialize
	 */
	private void init(){
		// The views can only be found after inflation, so the lookups must follow this line.
		inflate(getContext(), R.layout.cell_convention_entry, this);
		titleTextView = (TextView)findViewById(R.id.title);
		statusImageView = (ImageView)findViewById(R.id.status_image_view);
		entryDateTextView = (TextView)findViewById(R.id.entry_date);
		dateTextView = (TextView)findViewById(R.id.date);
	}
	
	/**
	 * Set data
	 * @param convention
	 */
	public void setConventionData(Convention convention){
		
		String title = "";
		String entryDate = "";
		String date = "";
		// The drawable stays null when the status is missing or matches no case, and setting null
		// clears the image.
		Drawable statusDrawable = null;
		
		if(convention != null){
			//check titile
			if(convention.getTitle() != null)
				title = convention.getTitle();
			
			//check status
			if(convention.getStatus() != null){
				
				// Selected and attended share the winning tag, waiting gets the undecided tag, and
				// unselected gets the rejected tag; any other value falls through with no image.
				switch(convention.getStatus()){
				case Convention.STATUS_WAITING: // 抽選申込中
					statusDrawable = getResources().getDrawable(R.drawable.game_tag_undecided_1);
					break;
				case Convention.STATUS_UNSELECTED: //外れ
					statusDrawable = getResources().getDrawable(R.drawable.game_tag_rejected_1);
					break;
				case Convention.STATUS_SELECTED: //当選
				case Convention.STATUS_ATTENDED: //チェックイン済み
					statusDrawable = getResources().getDrawable(R.drawable.game_tag_winning_1);
					break;
				}

			}
			
			//check create date
			if(convention.getEntryDate() != null)
				entryDate = DateTimeUtil.formatToDate(convention.getEntryDate());
			
			//check convention date time
			if(convention.getDate() != null)
				date = DateTimeUtil.formatToDateTime(convention.getDate());
		
		}
		
		//apply to view
		titleTextView.setText(title);
		statusImageView.setImageDrawable(statusDrawable);
		// The entry date uses the date-only formatter, while the event date below includes the
		// time.
		entryDateTextView.setText(StringUtil.stringJapanFormat(getContext().getResources().getString(R.string.convention_entries_entry_date), entryDate));
		dateTextView.setText(StringUtil.stringJapanFormat(getContext().getResources().getString(R.string.convention_entries_date), date));
	}
}
