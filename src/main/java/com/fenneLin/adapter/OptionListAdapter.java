/*
 * Binds rows of up to four clickable options. Each row is a Map with labels under "item1" to
 * "item4" and integer codes under "op1" to "op4". createHolder builds a fresh, context-less
 * OptionListAdapter for each row view to keep its views. It registers the creating adapter as the
 * click handler, so the listener set on that adapter receives the clicks. bind stores an OptionTag
 * holding the code and label on each shown option, and onClick reads the code back from the
 * clicked view.
 */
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

  /**
   * Holder constructor, called from createHolder.
   */
  public OptionListAdapter()
  {
    super(null, null);
  }

  public OptionListAdapter(Context context, List<Map<String, Object>> rows)
  {
    super(context, rows);
  }

  @Override
  public final HolderAdapter createHolder(View view)
  {
    OptionListAdapter holder = new OptionListAdapter();
    holder.titleView = ((TextView)view.findViewById(R.id.option_item1));
    holder.titleView.setOnClickListener(this);
    holder.option2View = ((TextView)view.findViewById(R.id.option_item2));
    holder.option2View.setOnClickListener(this);
    // Options 2 to 4 get one fixed text color here; only the title color is chosen per row in
    // bind.
    holder.option2View.setTextColor(-11776948);
    holder.option3View = ((TextView)view.findViewById(R.id.option_item3));
    holder.option3View.setOnClickListener(this);
    holder.option3View.setTextColor(-11776948);
    holder.option4View = ((TextView)view.findViewById(R.id.option_item4));
    holder.option4View.setOnClickListener(this);
    holder.option4View.setTextColor(-11776948);
    holder.divider1 = view.findViewById(R.id.option_divider1);
    holder.divider2 = view.findViewById(R.id.option_divider2);
    holder.divider3 = view.findViewById(R.id.option_divider3);
    return holder;
  }

  @Override
  public final void bind(int position, Object item)
  {
    Map row = (Map)item;
    String label1 = (String)row.get("item1");
    this.titleView.setText(label1);
    // "op1" must hold an Integer; a missing code fails when it is unboxed.
    this.titleView.setTag(new OptionTag(this, ((Integer)row.get("op1")).intValue(), label1));
    if (Config.ReaderSec.iNightmode)
    {
      // Only the presence of the "highlight" key counts, not its value.
      if (row.containsKey("highlight"))
        this.titleView.setTextColor(-2725599);
      else
        this.titleView.setTextColor(-11776948);
    }
    else if (row.containsKey("highlight"))
      this.titleView.setTextColor(-2725599);
    else
      this.titleView.setTextColor(-11776948);

    // Options without text are hidden together with their divider
    String label2 = (String)row.get("item2");
    // Visibility is set in both branches because a recycled holder may still show the state of an
    // earlier row.
    if (label2 == null)
    {
      this.option2View.setVisibility(View.GONE);
      this.divider1.setVisibility(View.GONE);
    }
    else
    {
      this.option2View.setVisibility(View.VISIBLE);
      this.divider1.setVisibility(View.VISIBLE);
      this.option2View.setText(label2);
      // For example, a row with item2 "Copy" and op2 5 shows the second option and divider1, and
      // tags the option with code 5.
      this.option2View.setTag(new OptionTag(this, ((Integer)row.get("op2")).intValue(), label2));
    }
    String label3 = (String)row.get("item3");
    if (label3 == null)
    {
      this.divider2.setVisibility(View.GONE);
      this.option3View.setVisibility(View.GONE);
    }
    else
    {
      this.divider2.setVisibility(View.VISIBLE);
      this.option3View.setVisibility(View.VISIBLE);
      this.option3View.setText(label3);
      this.option3View.setTag(new OptionTag(this, ((Integer)row.get("op3")).intValue(), label3));
    }
    String label4 = (String)row.get("item4");
    if (label4 == null)
    {
      this.divider3.setVisibility(View.GONE);
      this.option4View.setVisibility(View.GONE);
    }
    else
    {
      this.divider3.setVisibility(View.VISIBLE);
      this.option4View.setVisibility(View.VISIBLE);
      this.option4View.setText(label4);
      this.option4View.setTag(new OptionTag(this, ((Integer)row.get("op4")).intValue(), label4));
    }
  }

  @Override
  public final void onClick(View view)
  {
    OptionTag optionTag = (OptionTag)view.getTag();
    // Clicks are dropped while no OptionClickListener is set.
    if (this.clickListener != null)
    {
      this.clickListener.onOptionClick(optionTag.opCode);
    }
  }

  public final void setOnOptionClickListener(OptionClickListener listener)
  {
    this.clickListener = listener;
  }
}
