/*
 * Lets the user choose how an order is delivered: immediately, at a booked time slot, or by
 * self-pickup. The choice goes back to the calling activity as a result Intent. On every resume,
 * init() reads the order data held by HmcApplication, pairs each appointment day with the slots it
 * allows, drops days with no slots, and binds the rest to an ExpandableListView through the inner
 * MyAdapter. The list stays hidden until the appointment option is tapped. Picking a slot,
 * immediate delivery or pickup sets RESULT_OK with "time" and "appointType" extras, then finishes.
 */
package com.quavivex.upinsong.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmemex.android.ups.back.order.OrderConfirmBack;
import com.obmemex.android.ups.model.order.AppointmentDayInfo;
import com.obmemex.android.ups.model.order.IntTimePair;
import com.quavivex.upingsong.bean.GroupInfo;
import com.quavivex.upinsong.R;
import com.quavivex.upinsong.tools.CommonUtils;
import com.quavivex.upinsong.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectTimeActivity extends BaseActivity implements View.OnClickListener,ExpandableListView.OnGroupClickListener,ExpandableListView.OnChildClickListener{

	ImageView image_back;	//返回
	
	RelativeLayout layout_now,layout_yuyue,layout_ziti;
	
	ImageView img_ziti,img_now,img_yuyue;
	
	ExpandableListView expandable_view;		//列表
	
	/**
	 * Loaded from HmcApplication in init(); onClick reads its getOpened() value, so it must be
	 * loaded before any tap is handled.
	 */
	OrderConfirmBack orderback; 
	
	/**
	 * Indexed in step with each day's getCanSelect() flags: flag j says whether timeList entry j
	 * is open on that day.
	 */
	List<IntTimePair> timeList;			//可预约时间段
	List<AppointmentDayInfo> dateList; 	//可选择日期
	
	/**
	 * Replaced on every init(); being static, the most recently created adapter stays reachable
	 * from the class.
	 */
	public static MyAdapter adapter;
	
	/**
	 * Days with at least one selectable slot; the adapter and onChildClick read positions from
	 * this list, so it must match what the view shows.
	 */
	private List<GroupInfo> groupList = new ArrayList<GroupInfo>();
	/**
	 * Every day from dateList with its selectable slots, including days that have none; emptied
	 * and refilled on each init().
	 */
	private List<GroupInfo> tempgroupList = new ArrayList<GroupInfo>();
	GroupInfo info;
	List<Integer> list = new ArrayList<Integer>();
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HmcApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_selecttime);

        findView();
    }
	
	/**
	 * Rebuilds the list on each resume so it reflects the order data the application currently
	 * holds.
	 */
	@Override
    protected void onResume() {
    	super.onResume();
    	init();
    }
	
	
	private void init(){
		
		orderback=HmcApplication.getInstance().getOrderback();
		timeList=orderback.getAppointmentTimeLimits();
		dateList=orderback.getAppointmentDayInfos();
		tempgroupList.clear();
		// For example, canSelect [true, false, true] gives addtimeList [timeList[0], timeList[2]].
		for(int i=0;i<dateList.size();i++){
			List<IntTimePair> addtimeList=new ArrayList<IntTimePair>();
			 info = new GroupInfo();
			 for(int j=0;j<dateList.get(i).getCanSelect().size();j++){
				if(dateList.get(i).getCanSelect().get(j)){
					//可选择的时段加入list
					addtimeList.add(timeList.get(j));
		    	}
			}
			info.setTimeList(addtimeList);
			info.setDateInfo(dateList.get(i));
			tempgroupList.add(info);
		}
		//list新建，防止出现空白区域
	  	groupList=getList(tempgroupList);
	  	
	  	
	  	//将list通过adapter渲染到listview
	  	adapter = new MyAdapter(this);
	  	expandable_view.setAdapter(adapter);
	  	adapter.notifyDataSetChanged();
		// Group taps fall through to default expand and collapse, and child taps return the chosen
		// slot.
		expandable_view.setOnGroupClickListener(this);
		expandable_view.setOnChildClickListener(this);
	}
	
	
	
	
	/**
	 * 功能：list轮询，返回时段不为空的项组成的新list
	 * @param list
	 * @return
	 */
	private List<GroupInfo> getList(List<GroupInfo> list){
		// Builds new GroupInfo objects holding the same date and slot-list references, keeping
		// only non-null entries with a non-empty slot list; days with 2, 0 and 1 slots give a
		// two-item list.
		List<GroupInfo> grouplist=new ArrayList<GroupInfo>();
		for(int i=0;i<list.size();i++){
			
			if(list.get(i)!=null&&list.get(i).getTimeList()!=null&&list.get(i).getTimeList().size()!=0){
				GroupInfo info=new GroupInfo();
				info.setDateInfo(list.get(i).getDateInfo());
				info.setTimeList(list.get(i).getTimeList());
				grouplist.add(info);
			}
		}
		return grouplist;
	}
	
	
	
	
	private void findView(){
		image_back=(ImageView) findViewById(R.id.image_back);
		image_back.setOnClickListener(this);
		
		img_ziti=(ImageView) findViewById(R.id.img_ziti);
		img_now=(ImageView) findViewById(R.id.img_now);
		img_yuyue=(ImageView) findViewById(R.id.img_yuyue);
		layout_now=(RelativeLayout) findViewById(R.id.layout_now);
		layout_now.setOnClickListener(this);
		layout_yuyue=(RelativeLayout) findViewById(R.id.layout_yuyue);
		layout_yuyue.setOnClickListener(this);
		layout_ziti=(RelativeLayout) findViewById(R.id.layout_ziti);
		layout_ziti.setOnClickListener(this);
		expandable_view = (ExpandableListView) findViewById(R.id.expandable_view);
		// Hidden until the appointment option is chosen; each path that finishes hides it again
		// first.
		expandable_view.setVisibility(View.INVISIBLE);
		registerForContextMenu(expandable_view);
		
		
	}
	
	@Override
	public void onClick(View v) {
		// Each branch that picks a delivery mode swaps the three indicator icons so only the
		// chosen one shows as selected.
		switch (v.getId()) {
		case R.id.image_back:
			// A second tap arriving too quickly, as judged by CommonUtils, is ignored so finish()
			// is not run twice.
			if(CommonUtils.isFastDoubleClick()){
		        return;
		    }
			finish();
			break;
		case R.id.layout_now:
			// Immediate delivery is allowed only when getOpened() returns 1; otherwise a toast is
			// shown and the activity stays open.
			if(orderback.getOpened()==1){
				img_now.setImageDrawable(getResources().getDrawable(R.drawable.icon_chose));
				img_yuyue.setImageDrawable(getResources().getDrawable(R.drawable.icon_not_chose));
				img_ziti.setImageDrawable(getResources().getDrawable(R.drawable.icon_not_chose));
				Intent resultIntent = new Intent();  
		        Bundle bundle = new Bundle();
				bundle.putString("time", "立即配送");
				bundle.putString("time2", "立即配送");
				// appointType 0 marks immediate delivery, 1 a booked slot (set in onChildClick)
				// and 2 self-pickup; the caller tells the modes apart by this value.
				bundle.putInt("appointType", 0);
				resultIntent.putExtras(bundle); 
				
				this.setResult(RESULT_OK, resultIntent);
				expandable_view.setVisibility(View.INVISIBLE);
				finish();
			}else{
				ToastUtil.show(this,"该店铺已停止营业，不能选择立即配送。");
			}
			
			break;
		case R.id.layout_yuyue:
			//控制时间列表展示
			img_yuyue.setImageDrawable(getResources().getDrawable(R.drawable.icon_chose));
			img_now.setImageDrawable(getResources().getDrawable(R.drawable.icon_not_chose));
			img_ziti.setImageDrawable(getResources().getDrawable(R.drawable.icon_not_chose));
			expandable_view.setVisibility(View.VISIBLE);
			// This option does not finish; the result is set only once a slot is picked in
			// onChildClick.
			adapter.notifyDataSetChanged();
			
			break;
		case R.id.layout_ziti:
			img_yuyue.setImageDrawable(getResources().getDrawable(R.drawable.icon_not_chose));
			img_now.setImageDrawable(getResources().getDrawable(R.drawable.icon_not_chose));
			img_ziti.setImageDrawable(getResources().getDrawable(R.drawable.icon_chose));
			
			Intent resultIntent = new Intent();  
	        Bundle bundle = new Bundle();
			bundle.putString("time", "上门自提");
			// Unlike the other two modes, no "time2" extra is added here.
			bundle.putInt("appointType", 2);
			resultIntent.putExtras(bundle); 
			
			this.setResult(RESULT_OK, resultIntent);
			expandable_view.setVisibility(View.INVISIBLE);
			finish();
			
			break;
		}
	}
	
	/**
	 * View holder stored as each row view's tag so recycled rows skip findViewById; child rows
	 * fill only name.
	 */
	class TimeHolder {
		TextView name;// 名称
		ImageView iv; // 展开状态箭头
	}
	
	 public class MyAdapter extends BaseExpandableListAdapter {
        
		Context mContext;
		private LayoutInflater mChildInflater;

		public MyAdapter(Context context) {
			mContext = context;

			mChildInflater = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@Override
		public int getGroupCount() {
			// Returns 0 if groupList is null.
			return groupList==null?0:groupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return groupList.get(groupPosition).getTimeList()!=null?groupList.get(groupPosition).getTimeList()
					.size():0;
		}

		@Override
		public GroupInfo getGroup(int groupPosition) {
			return groupList.get(groupPosition);
		}
		
		// 按日期查找分组，同时移除日期为空的分组
		public GroupInfo getGroup(String groupName) {
			// Walks every group, removing those whose short day text is empty and keeping the last
			// group whose short day equals groupName; returns null if nothing matches or the list
			// is empty.
			GroupInfo groupInfo = null;
			if (getGroupCount() > 0) {
				int j = getGroupCount();
				for (int i = 0; i < j; i++) {
					GroupInfo holder = getGroup(i);
					if(TextUtils.isEmpty(holder.getDateInfo().getDayShort())){
						//移除未开放的空时间
						groupList.remove(holder);
						// After a removal the next group slides into index i, so both the index
						// and the bound step back to visit it and stay within the shrunk list.
						i--;
						j--;
					}else{
						if (holder.getDateInfo().getDayShort().equals(groupName)) {
							groupInfo = holder;
						}
					}
				}
				return groupInfo;
			}
			return groupInfo;
		}

		@Override
		public IntTimePair getChild(int groupPosition, int childPosition) {
			return groupList.get(groupPosition).getTimeList()
					.get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			TimeHolder holder;
			// With no recycled row, one is inflated and its holder attached; otherwise the holder
			// is taken back from the tag.
			if (convertView == null) {
				holder = new TimeHolder();
				convertView = mChildInflater.inflate(
						R.layout.item_group_expandablelistview, null);
				holder.name = (TextView) convertView
						.findViewById(R.id.group_name);
				holder.iv = (ImageView) convertView.findViewById(R.id.icon_group);
				convertView.setTag(holder);
			} else {
				holder = (TimeHolder) convertView.getTag();
			}
			// Label is the short day followed by the weekday in parentheses.
			String groupname=groupList.get(groupPosition).getDateInfo().getDayShort()+"("+groupList.get(groupPosition).getDateInfo().getWeekDay()+")";
			holder.name.setText(groupname);
			
			// Arrow background tracks whether the group is currently expanded.
			if(isExpanded){
				holder.iv.setBackgroundResource(R.drawable.arrow_select2);
			}else{
				holder.iv.setBackgroundResource(R.drawable.arrow_select1);
			}
			return convertView;
		}

		
		/**
		 * Scratch buffers shared by getChildView calls; each call replaces them before use.
		 */
		StringBuffer statr_buf=null,end_buf=null;
		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			//构造子项视图
			TimeHolder holder;
			if (convertView == null) {
				holder = new TimeHolder();
				convertView = mChildInflater.inflate(
						R.layout.item_child_expandablelistview,
						null);

				holder.name = (TextView) convertView
						.findViewById(R.id.child_name);

				convertView.setTag(holder);
			} else {
				holder = (TimeHolder) convertView.getTag();
			}

			GroupInfo childinfo = groupList.get(groupPosition);
			if (childinfo != null) {
				IntTimePair timeInfo=childinfo.getTimeList().get(childPosition);
				if (timeInfo != null) {
					String start=String.valueOf(timeInfo.getStartTime());
					String end=String.valueOf(timeInfo.getEndTime());
					
					// Times are integers with the last two digits after the colon: 930 becomes
					// "9:30" by inserting at index 1, and 1430 becomes "14:30" by inserting at
					// index 2.
					if(start.length()==3){
						statr_buf=new StringBuffer(start);
						statr_buf.insert(1, ":");
					}else{
						statr_buf=new StringBuffer(start);
						statr_buf.insert(2, ":");
					}
					
					if(end.length()==3){
						end_buf=new StringBuffer(end);
						end_buf.insert(1, ":");
					}else{
						end_buf=new StringBuffer(end);
						end_buf.insert(2, ":");
					}
					
					// Row text is "start-end", for example 930 and 1100 give "9:30-11:00".
					holder.name.setText(statr_buf.toString()+"-"+end_buf.toString());
				}
			}

			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition, long id) {
		// Repeats getChildView's formatting so the returned text matches the row that was tapped.
		String start=String.valueOf(groupList.get(groupPosition).getTimeList().get(childPosition).getStartTime());
		String end=String.valueOf(groupList.get(groupPosition).getTimeList().get(childPosition).getEndTime());
		StringBuffer statr_buf,end_buf;
		if(start.length()==3){
			statr_buf=new StringBuffer(start);
			statr_buf.insert(1, ":");
		}else{
			statr_buf=new StringBuffer(start);
			statr_buf.insert(2, ":");
		}
		
		if(end.length()==3){
			end_buf=new StringBuffer(end);
			end_buf.insert(1, ":");
		}else{
			end_buf=new StringBuffer(end);
			end_buf.insert(2, ":");
		}
		
		// "time" uses the long day form and "time2" the short one; both end with the same
		// start-end range.
		String time=groupList.get(groupPosition).getDateInfo().getDayLong()+
				"("+groupList.get(groupPosition).getDateInfo().getWeekDay()+")"+
				statr_buf.toString()+"-"+end_buf.toString();
		
		//精简的时间
		String time2=groupList.get(groupPosition).getDateInfo().getDayShort()+
				"("+groupList.get(groupPosition).getDateInfo().getWeekDay()+")"+
				statr_buf.toString()+"-"+end_buf.toString();
			Intent resultIntent = new Intent();  
	        Bundle bundle = new Bundle();
			bundle.putString("time", time);
			bundle.putString("time2", time2);
			bundle.putInt("appointType", 1);
			resultIntent.putExtras(bundle); 
			
			// setResult comes before finish() so the caller receives RESULT_OK with these extras.
			this.setResult(RESULT_OK, resultIntent);
			expandable_view.setVisibility(View.INVISIBLE);
			finish();
		
		// Returns false, leaving the click unconsumed; the activity is already finishing.
		return false;
	}

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		// Returning false lets the list perform its default expand or collapse on group taps.
		return false;
	}

}
