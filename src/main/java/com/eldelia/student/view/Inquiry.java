/*
 * Shows up to four menu entries for the currently selected child and opens the matching detail
 * screen on tap. Each entry is tied to a function number in the child's function list:
 * showNeedView decides whether the entry is visible, and functionNeedView decides on tap whether
 * to open the screen or show a message instead. Every launched screen receives the child's id,
 * name and class name as extras. childindex remembers which child the entries were built for, and
 * onResume rebuilds them when the selected child has changed.
 */
package com.eldelia.student.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.eldelia.student.R;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.model.FunctionModel;

public class Inquiry extends BaseMenuActivity {
    private LinearLayout btnInquiryOne, btnInquiryTwo, btnInquiryThree,btnInquiryFour;
    
    /**
     * Read when the activity object is created, so MainApp.appStatus must already hold a user
     * model by then.
     */
    private int childindex=MainApp.appStatus.getUserModel().getUserChildIndex();

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.inquiry);
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        // Compares against the child the entries were built for; e.g. if the index moved from 0 to
        // 1 in another screen, visibility is recomputed for child 1 before the new index is
        // stored.
        if (childindex!=MainApp.appStatus.getUserModel().getUserChildIndex()) {
            initView();
            childindex=MainApp.appStatus.getUserModel().getUserChildIndex();
        }
        super.onResume();
    }
    
    private void initView() {
        tvTitle.setText("家校互联");

        btnIcon.setVisibility(View.VISIBLE);
        btnInquiryOne = (LinearLayout) findViewById(R.id.btnInquiryOne);
        btnInquiryTwo = (LinearLayout) findViewById(R.id.btnInquiryTwo);
        btnInquiryThree = (LinearLayout) findViewById(R.id.btnInquiryThree);
        btnInquiryFour = (LinearLayout) findViewById(R.id.btnInquiryFour);
        
        btnInquiryOne.setOnClickListener(this);
        btnInquiryTwo.setOnClickListener(this);
        btnInquiryThree.setOnClickListener(this);
        btnInquiryFour.setOnClickListener(this);
        
        
        
        
        // Function numbers 001 to 004 map to the four buttons in order; an entry whose number is
        // absent from the function list is hidden.
        if (showNeedView("001")) {
        	btnInquiryOne.setVisibility(View.VISIBLE);
        }else{
        	btnInquiryOne.setVisibility(View.GONE);
        }
        
        if (showNeedView("002")) {
        	btnInquiryTwo.setVisibility(View.VISIBLE);
        }else{
        	btnInquiryTwo.setVisibility(View.GONE);
        }
        
        if (showNeedView("003")) {
        	btnInquiryThree.setVisibility(View.VISIBLE);
        }else{
        	btnInquiryThree.setVisibility(View.GONE);
        }
        
        
        if (showNeedView("004")) {
        	btnInquiryFour.setVisibility(View.VISIBLE);
        }else{
        	btnInquiryFour.setVisibility(View.GONE);
        }
    }
    
    private boolean showNeedView(String viewKey){
    	// Returns true at the first item with a matching number whose show flag is 1; matching
    	// items with other flags are passed over and the search goes on, so false means no
    	// matching item has flag 1.
    	boolean isshow=false;
    	for (FunctionModel item : MainApp.appStatus.getUserModel().getUserChildList()
				.get(MainApp.appStatus.getUserModel().getUserChildIndex())
				.getFunctionList()) {
    		if (viewKey.equals(item.getNum())) {
    			if (item.getShow()==1) {
    				isshow=true;
    				break;
    			}
			}
    	}
		return isshow;
	}
 
    
    private String functionNeedView(String viewKey){
    	// Returns the title of the first matching item whose type is 0; an empty result, from no
    	// such item or an empty title, lets onClick open the screen.
    	String message="";
    	for (FunctionModel item : MainApp.appStatus.getUserModel().getUserChildList()
				.get(MainApp.appStatus.getUserModel().getUserChildIndex())
				.getFunctionList()) {
    		if (viewKey.equals(item.getNum())) {
    			if (item.getType()==0) {
    				message=item.getTitle();
    				break;
    			}
			}
    	}
		return message;
	}
 
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnInquiryOne:
        	// Empty means the function may be used; otherwise the returned title is shown as a
        	// toast and nothing opens.
        	String showone=functionNeedView("001");
        	if (showone.equals("")) {
        		 // The three extras are read from the selected child at tap time, the same child
        		 // whose function list was just checked.
        		 Intent i = new Intent(self, StudentScoreList.class);
                 i.putExtra("studentid",
                         MainApp.appStatus.getUserModel().getUserChildList()
                                 .get(MainApp.appStatus.getUserModel().getUserChildIndex())
                                 .getUserID());
                 i.putExtra("studentname",
                         MainApp.appStatus.getUserModel().getUserChildList()
                                 .get(MainApp.appStatus.getUserModel().getUserChildIndex())
                                 .getUserName());
                 i.putExtra("classname",
                         MainApp.appStatus.getUserModel().getUserChildList()
                                 .get(MainApp.appStatus.getUserModel().getUserChildIndex())
                                 .getClassModel().getClassName());
                 startActivity(i);
			}else{
				MainApp.instance.showToast(showone);
			}
            break;
        case R.id.btnInquiryTwo:
        	String showtwo=functionNeedView("002");
        	if (showtwo.equals("")) {
       		 // Same pattern as entry 001, for function 002 and the StudentShop screen.
       		 Intent i = new Intent(self, StudentShop.class);
                i.putExtra("studentid",
                        MainApp.appStatus.getUserModel().getUserChildList()
                                .get(MainApp.appStatus.getUserModel().getUserChildIndex())
                                .getUserID());
                i.putExtra("studentname",
                        MainApp.appStatus.getUserModel().getUserChildList()
                                .get(MainApp.appStatus.getUserModel().getUserChildIndex())
                                .getUserName());
                i.putExtra("classname",
                        MainApp.appStatus.getUserModel().getUserChildList()
                                .get(MainApp.appStatus.getUserModel().getUserChildIndex())
                                .getClassModel().getClassName());
                startActivity(i);
			}else{
				MainApp.instance.showToast(showtwo);
			}
            break;
        case R.id.btnInquiryThree:
        	String showthree=functionNeedView("003");
        	if (showthree.equals("")) {
       		 // Same pattern for function 003, opening StudentOpen.
       		 Intent i = new Intent(self, StudentOpen.class);
                i.putExtra("studentid",
                        MainApp.appStatus.getUserModel().getUserChildList()
                                .get(MainApp.appStatus.getUserModel().getUserChildIndex())
                                .getUserID());
                i.putExtra("studentname",
                        MainApp.appStatus.getUserModel().getUserChildList()
                                .get(MainApp.appStatus.getUserModel().getUserChildIndex())
                                .getUserName());
                i.putExtra("classname",
                        MainApp.appStatus.getUserModel().getUserChildList()
                                .get(MainApp.appStatus.getUserModel().getUserChildIndex())
                                .getClassModel().getClassName());
                
                 startActivity(i);
			}else{
				MainApp.instance.showToast(showthree);
			}
            
            
            
            break;
        case R.id.btnInquiryFour:
        	String showfour=functionNeedView("004");
        	if (showfour.equals("")) {
       		 // Same pattern for function 004, opening StudentAssessList.
       		 Intent i = new Intent(self, StudentAssessList.class);
                i.putExtra("studentid",
                        MainApp.appStatus.getUserModel().getUserChildList()
                                .get(MainApp.appStatus.getUserModel().getUserChildIndex())
                                .getUserID());
                i.putExtra("studentname",
                        MainApp.appStatus.getUserModel().getUserChildList()
                                .get(MainApp.appStatus.getUserModel().getUserChildIndex())
                                .getUserName());
                i.putExtra("classname",
                        MainApp.appStatus.getUserModel().getUserChildList()
                                .get(MainApp.appStatus.getUserModel().getUserChildIndex())
                                .getClassModel().getClassName());
                
                 startActivity(i);
			}else{
				MainApp.instance.showToast(showfour);
			}
            
            
            
            break;
        default:
            super.onClick(v);
            break;
        }
    }
}
