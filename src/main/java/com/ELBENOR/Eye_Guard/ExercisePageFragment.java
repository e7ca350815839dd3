/*
 * Shows one exercise page, whose index comes from the arguments Bundle built by newInstance and is
 * read in onCreate before onCreateView uses it. onCreateView loads the exercise string arrays into
 * an ExerciseContent, fills two WebViews with the header and main text as wrapped HTML, and sets
 * three TextViews and the image for that index. It then applies the text-size preference. The
 * WebView font size and the TextView sizes are both chosen from that same stored preference, which
 * can only be read after prefs.init has run.
 */
package com.ELBENOR.Eye_Guard;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

public class ExercisePageFragment extends Fragment{
	public WebView webView;
	public WebView secondWebView;
	ImageView  exerciseImage;
	int pageNumber;
	TextView bottomText;
	TextView pageLabel;
	TextView exerciseText;

	static int pageCounter;
	
	/**
	 * Holds one drawable per exercise, indexed by page number; with 16 entries, pageNumber must be
	 * 0 to 15 and must line up with the string arrays.
	 */
	private final Integer[] imageIds = {
			R.drawable.palming001t_ru, R.drawable.morganie_002t_ru, R.drawable.zajmurivanie_003t_ru,
			R.drawable.massaj_004t_ru, R.drawable.vbliz_vdal_005t_ru, R.drawable.vverh_vniz_006t_ru,
			R.drawable.po_krugu_007t_ru,R.drawable.diagonal_008t_ru,R.drawable.kvadrat_009t_ru,
			R.drawable.zmeika_010t_ru, R.drawable.svedenie_glaz_011t_ru, R.drawable.na_karandah_012t_ru,R.drawable.vosmerka_013t_ru,
			R.drawable.na_palec_014t_ru,R.drawable.massaj_dug_015t_ru,R.drawable.zakrit_vrashenie_016t_ru
	};

	
	PrefsHelper prefs = new PrefsHelper();
	
	/**
	 * Stores the page index under arg_page_number, the key that onCreate reads back.
	 */
	static ExercisePageFragment newInstance(int page) {
	    ExercisePageFragment pageFragment = new ExercisePageFragment();
	    Bundle arguments = new Bundle();
	    arguments.putInt("arg_page_number", page);
	    pageFragment.setArguments(arguments);
	    return pageFragment;
	}
	   
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment, null);
        // Must run before setupWebViews and updateTextSize, which both read the text-size
        // preference through prefs.
        prefs.init(getActivity().getApplicationContext());
        
        String [] nameText= getActivity().getResources().getStringArray(R.array.arrayExercisesName);
        String [] headerText = getActivity().getResources().getStringArray(R.array.arrayExercisesHeader);
        String [] mainText = getActivity().getResources().getStringArray(R.array.arrayExercisesMain);
        String [] bottomTexts = getActivity().getResources().getStringArray(R.array.arrayExercisesBottom);
        ExerciseContent exText = new ExerciseContent(nameText, headerText, imageIds, mainText, bottomTexts);
        
        webView = (WebView)view.findViewById(R.id.webView);
        secondWebView = (WebView)view.findViewById(R.id.webView2);
        // pageNumber is already set here because the fragment lifecycle calls onCreate before
        // onCreateView.
        setupWebViews(exText.getHeader(pageNumber), exText.getMain(pageNumber));

        pageLabel =(TextView)view.findViewById(R.id.tvPage); // Взяли текстовое окно
        bottomText =(TextView)view.findViewById(R.id.txtBotton); // Взяли текстовое окно
        exerciseText =(TextView)view.findViewById(R.id.txtExe); // Взяли текстовое окно
        exerciseText.setText(getActivity().getResources().getString(R.string.HelpTXTExe).toUpperCase()); // Вывели надпись сверху
        pageLabel.setText(exText.getName(pageNumber).toUpperCase()); // Вывели название упражнения
        bottomText.setText(exText.getBottom(pageNumber));
        
        exerciseImage = (ImageView)view.findViewById(R.id.ivCenterExe);
        exerciseImage.setImageResource(imageIds[pageNumber]);
        
        updateTextSize();
        
        return view;
	}
		
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws NullPointerException if the fragment was created without arguments, so instances
		// should come from newInstance.
		pageNumber = getArguments().getInt("arg_page_number");
	}
	
/**
 * Configures both WebViews the same way (no cache, font size from the preference), then loads the
 * header into the first one and the main text into the second.
 */
public void setupWebViews(String headerText, String mainText){
	    
	    // Настройки первого webView
	       webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	       webView.getSettings().setAppCacheEnabled(false);
	       // Network images stay blocked, while images from other sources can still load
	       // automatically.
	       webView.getSettings().setBlockNetworkImage(true);
	       webView.getSettings().setLoadsImagesAutomatically(true);
	       webView.getSettings().setGeolocationEnabled(false);
	       webView.getSettings().setNeedInitialFocus(false);
	       webView.getSettings().setSaveFormData(false);
	       // getDimension returns pixels as a float, and the cast truncates it to the int this
	       // setting takes.
	       webView.getSettings().setDefaultFontSize((int) getResources().getDimension(getTextSizeRes()));
	       webView.getSettings().setDefaultTextEncodingName("utf-8");
	       // The null base URL means there is no origin for relative links, and the data is
	       // decoded as utf-8.
	       webView.loadDataWithBaseURL(null, wrapHtml(headerText), "text/html", "utf-8", null);
	       
	    // Настройки второго webView
	       secondWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	       secondWebView.getSettings().setAppCacheEnabled(false);
	       secondWebView.getSettings().setBlockNetworkImage(true);
	       secondWebView.getSettings().setLoadsImagesAutomatically(true);
	       secondWebView.getSettings().setGeolocationEnabled(false);
	       secondWebView.getSettings().setNeedInitialFocus(false);
	       secondWebView.getSettings().setSaveFormData(false);
	       secondWebView.getSettings().setDefaultFontSize((int) getResources().getDimension(getTextSizeRes()));
	       secondWebView.getSettings().setDefaultTextEncodingName("utf-8");
	       secondWebView.loadDataWithBaseURL(null, wrapHtml(mainText), "text/html", "utf-8", null);
	}
	
/**
 * Maps the stored size preference 0, 1 or 2 to a dimen resource id; any other value falls back to
 * the case-0 dimension.
 */
public int getTextSizeRes(){
	
	int textSizeFromPrefs = prefs.getInt("APP_PREFERENCES_TEXT_SIZE", 0);
	switch(textSizeFromPrefs){
	case 0:
		return R.dimen.textSizeForWebView;
	case 1:
		return R.dimen.textSizeForWebView_m;
	case 2:
		return R.dimen.textSizeForWebView_l;
	default:
		return R.dimen.textSizeForWebView;
	}
}

/**
 * Turns plain text into a justified, coloured HTML paragraph: a newline becomes a line break, a
 * tab becomes an en space, and an underscore becomes a soft hyphen. For example, "a_b" becomes
 * "a&shy;b", which shows as "ab" but may wrap there as "a-" and "b".
 */
public String wrapHtml(String content) {
	content = content.replace("\n", "<br/>");
	content = content.replace("\t","&ensp;");
	content = content.replace("_","&shy;");
    return "<html><body><p align=\"justify\"><font color=\"#03bcf3\">" + content
           + "</font></p> </body></html>" + System.getProperty( "line.separator" );
}

/**
 * Sets sizes in pixel units, because getDimension already returns pixels and the default sp unit
 * would scale them again. Unlike getTextSizeRes, a value outside 0 to 2 matches no case and leaves
 * the layout's sizes in place.
 */
public void updateTextSize(){	
	int textSizeFromPrefs = prefs.getInt("APP_PREFERENCES_TEXT_SIZE", 0);
	switch(textSizeFromPrefs){
	case 0:
		bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeForWebView2));
		pageLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeForWebView2));
		exerciseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeForWebView2));
		break;
	case 1:
		pageLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeForWebView_m2));
		bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeForWebView_m2));
		exerciseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeForWebView_m2));
		break;
	case 2:
		pageLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeForWebView_l2));
		bottomText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeForWebView_l2));
		exerciseText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textSizeForWebView_l2));
		break;		
	}
}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("save_page_number", pageNumber);
	}
}
