/*
 * Displays one convention as a list row by filling six text views from a Convention. The
 * constructor inflates the row layout and caches the views. setConventionData then builds display
 * strings, using an empty string for any part that is null. Age bounds become a range or a
 * no-limit text, and date values go through DateTimeUtil. All six views are rewritten on every
 * call, so a reused cell never keeps text from an earlier convention.
 */
package jp.co.calsazo.templateproject.ui.view.cell.convention;

import android.content.Context;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.calsazo.templateproject.R;
import jp.co.calsazo.templateproject.model.data.Convention;
import jp.co.calsazo.templateproject.util.DateTimeUtil;
import jp.co.calsazo.templateproject.util.StringUtil;

public class ConventionCell extends RelativeLayout{

	private TextView titleTextView;
	private TextView arcadeNameTextView;
	private TextView ageLimitTextView;
	private TextView sexLimitTextView;
	private TextView dateTextView;
	private TextView durationTextView;
	
	/**
	 * Constructor
	 * @param context Context
	 */
	public ConventionCell(Context context){
		super(context);
		init();
	}

	/**
	 * Initialize
	 */
	private void init(){
		// Inflating attaches the layout's children to this view, so the lookups below must come
		// after it; setConventionData expects every cached field to be non-null.
		inflate(getContext(), R.layout.cell_convention, this);
		titleTextView = (TextView)findViewById(R.id.title);
		arcadeNameTextView = (TextView)findViewById(R.id.arcade);
		ageLimitTextView = (TextView)findViewById(R.id.age_limit);
		sexLimitTextView = (TextView)findViewById(R.id.sex_limit);
		dateTextView = (TextView)findViewById(R.id.date);
		durationTextView = (TextView)findViewById(R.id.duration);
	}
	
	/**
	 * Set data
	 * @param convention
	 */
	public void setConventionData(Convention convention){
		
		// Empty defaults let a null convention, or any null part of it, blank the matching view
		// instead of leaving it unset.
		String title = "";
		String arcadeName = "";
		String ageLimit = "";
		String sexLimit = "";
		String date = "";
		String duration = "";
		
		if(convention != null){
			//check titile
			if(convention.getTitle() != null)
				title = convention.getTitle();
			
			//check arcade name
			if(convention.getArcade() != null && convention.getArcade().getName() != null)
				arcadeName = convention.getArcade().getName();
			
			//check age limit
			if(convention.getAgeConstraint() != null){
				
				// A bound of -1 or less means that side is open; when both sides are open, the
				// no-limit resource text is shown instead of a range.
				if(convention.getAgeConstraint().getFrom() <= -1 && convention.getAgeConstraint().getTo() <= -1)
					ageLimit = getContext().getResources().getString(R.string.convention_list_no_limit);
				else{
					//check start age limit
					if(convention.getAgeConstraint().getFrom() > -1)
						ageLimit = convention.getAgeConstraint().getFrom() + getContext().getResources().getString(R.string.convention_list_age_unit);
					// With at least one bound set, the tilde always appears, so from 18 and to -1
					// gives "18<unit>~", and from -1 and to 60 gives "~60<unit>".
					ageLimit += "~";
					if(convention.getAgeConstraint().getTo() > -1)
						ageLimit += convention.getAgeConstraint().getTo() + getContext().getResources().getString(R.string.convention_list_age_unit);
				}

			}
			
			//check sex type
			if(convention.getSexType() != null)
				sexLimit = convention.getSexType();
			
			//check date
			if(convention.getDate() != null)
				date = DateTimeUtil.formatToDateTime(convention.getDate());
		
			//check application duration
			if(convention.getApplicationDuration() != null){
				
				// The duration reads "from ~ to"; a missing start gives "~ to", and a missing end
				// gives "from ~ ".
				if(convention.getApplicationDuration().getFrom() != null)
					duration = DateTimeUtil.formatToDateTime(convention.getApplicationDuration().getFrom()) + " ";
				
				duration += "~ ";
				
				if(convention.getApplicationDuration().getTo() != null){
					duration += DateTimeUtil.formatToDateTime(convention.getApplicationDuration().getTo());
				}
			}
		}
		
		//apply to view
		titleTextView.setText(title);
		arcadeNameTextView.setText(arcadeName);
		// The age text is substituted through getString's format arguments, and the result then
		// goes through stringJapanFormat; the sex and date lines pass their values as
		// stringJapanFormat arguments instead.
		ageLimitTextView.setText(StringUtil.stringJapanFormat(getContext().getResources().getString(R.string.convention_list_age_limit, ageLimit)));
		sexLimitTextView.setText(StringUtil.stringJapanFormat(getContext().getResources().getString(R.string.convention_list_sex_limit), sexLimit));
		dateTextView.setText(StringUtil.stringJapanFormat(getContext().getResources().getString(R.string.convention_list_date), date));
		// The duration is shown without a label resource.
		durationTextView.setText(duration);
	}
}
