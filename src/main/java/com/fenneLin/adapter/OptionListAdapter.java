package com.fenneLin.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.fenneLin.R;
import com.fenneLin.config.Config;

import java.util.List;
import java.util.Map;

public final class OptionListAdapter extends HolderAdapter
  implements View.OnClickListener
{
  private OptionClickListener clickListener;
  private View divider1;
  private View divider2;
  private View divider3;
  private TextView option2View;
  private TextView option3View;
  private TextView option4View;
  private TextView titleView;

  public OptionListAdapter()
  {
    super(null, null);
  }

  public OptionListAdapter(Context paramContext, List<Map<String, Object>> paramList)
  {
    super(paramContext, paramList);
  }

  @Override
  public final HolderAdapter createHolder(View paramView)
  {
    // Each row gets its own holder instance. Click listeners are set to this outer adapter, so
    // clicks reach the outer adapter's clickListener.
    OptionListAdapter optionList = new OptionListAdapter();
    optionList.titleView = ((TextView)paramView.findViewById(R.id.option_item1));
    optionList.titleView.setOnClickListener(this);
    optionList.option2View = ((TextView)paramView.findViewById(R.id.option_item2));
    optionList.option2View.setOnClickListener(this);
    boolean nightForOption2 = Config.ReaderSec.iNightmode;
    // Options 2 to 4 always use this fixed color, whatever the night-mode setting.
    optionList.option2View.setTextColor(-11776948);
    optionList.option3View = ((TextView)paramView.findViewById(R.id.option_item3));
    optionList.option3View.setOnClickListener(this);
    boolean nightForOption3 = Config.ReaderSec.iNightmode;
    optionList.option3View.setTextColor(-11776948);
    optionList.option4View = ((TextView)paramView.findViewById(R.id.option_item4));
    optionList.option4View.setOnClickListener(this);
    boolean nightForOption4 = Config.ReaderSec.iNightmode;
    optionList.option4View.setTextColor(-11776948);
    // Each divider is paired with the option after it: divider1 with option 2, divider2 with
    // option 3, divider3 with option 4.
    optionList.divider1 = paramView.findViewById(R.id.option_divider1);
    optionList.divider2 = paramView.findViewById(R.id.option_divider2);
    optionList.divider3 = paramView.findViewById(R.id.option_divider3);
    return optionList;
  }

  @Override
  public final void bind(int paramInt, Object paramObject)
  {
    // Keys item1..item4 hold the labels and op1..op4 the Integer codes. op1 is always unboxed, so
    // it must be present. opN is needed whenever itemN is non-null.
    Map localMap = (Map)paramObject;
    String str1 = (String)localMap.get("item1");
    this.titleView.setText(str1);
    this.titleView.setTag(new OptionTag(this, ((Integer)localMap.get("op1")).intValue(), str1));
    // Both branches pick the same colors. Only whether a "highlight" key exists matters; its value
    // is never read.
    if (Config.ReaderSec.iNightmode)
    {
      if (localMap.containsKey("highlight"))
        this.titleView.setTextColor(-2725599);
      else
        this.titleView.setTextColor(-11776948);
    }
    else if (localMap.containsKey("highlight"))
      this.titleView.setTextColor(-2725599);
    else
      this.titleView.setTextColor(-11776948);

    // Options without text are hidden together with their divider
    String str2 = (String)localMap.get("item2");
    if (str2 == null)
    {
      // 8 is View.GONE, so a missing option and its divider take no space; 0 shows them again.
      this.option2View.setVisibility(View.GONE);
      this.divider1.setVisibility(View.GONE);
    }
    else
    {
      this.option2View.setVisibility(View.VISIBLE);
      this.divider1.setVisibility(View.VISIBLE);
      this.option2View.setText(str2);
      this.option2View.setTag(new OptionTag(this, ((Integer)localMap.get("op2")).intValue(), str2));
    }
    String str3 = (String)localMap.get("item3");
    if (str3 == null)
    {
      this.divider2.setVisibility(View.GONE);
      this.option3View.setVisibility(View.GONE);
    }
    else
    {
      this.divider2.setVisibility(View.VISIBLE);
      this.option3View.setVisibility(View.VISIBLE);
      this.option3View.setText(str3);
      this.option3View.setTag(new OptionTag(this, ((Integer)localMap.get("op3")).intValue(), str3));
    }
    String str4 = (String)localMap.get("item4");
    if (str4 == null)
    {
      this.divider3.setVisibility(View.GONE);
      this.option4View.setVisibility(View.GONE);
    }
    else
    {
      this.divider3.setVisibility(View.VISIBLE);
      this.option4View.setVisibility(View.VISIBLE);
      this.option4View.setText(str4);
      this.option4View.setTag(new OptionTag(this, ((Integer)localMap.get("op4")).intValue(), str4));
    }
  }

  @Override
  public final void onClick(View paramView)
  {
    // Every clickable view gets an OptionTag in bind. Only the opCode reaches the listener.
    OptionTag optionTag = (OptionTag)paramView.getTag();
    if (this.clickListener != null)
    {
      OptionClickListener listener = this.clickListener;
      int optionCode = optionTag.opCode;
      String label = optionTag.label;
      listener.onOptionClick(optionCode);
    }
  }

  public final void setOnOptionClickListener(OptionClickListener listener)
  {
    this.clickListener = listener;
  }
}
