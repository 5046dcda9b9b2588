/*
 * Shows one hero skill in three variants, normal, fun mode and stage mode, as a single list row.
 * The constructor stores the list of skill ids and a fixed index. getCount always reports one row,
 * and getView reads the id at that index, not at the row position, from three skill tables through
 * DataBaseReader. The fun and stage texts reuse the normal record's EX description, EX learning
 * text and name; only the cost description comes from each variant's own record.
 */
package com.dh.m3g.m3game;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dh.m3g.database.DHSQLiteHelper;
import com.dh.m3g.database.DataBaseReader;
import com.dh.m3g.util.GetImageFromAssert;
import com.dh.m3g.util.StringOperator;
import com.dh.mengsanguoolex.R;

import java.util.List;

public class HeroSkillAdapter extends BaseAdapter
{
    private LayoutInflater inflater;
    private Context context;
    private List<String> list;
    private DataBaseReader dbReader;
    private GetImageFromAssert gifa;
    /**
     * Placeholder image goods/0000.png, loaded once when the adapter is built.
     */
    private Bitmap dbm;
    /**
     * Position in list of the skill id that getView shows, whatever row is asked for.
     */
    private int index;

    public HeroSkillAdapter(Context context, List<String> list, int index)
    {
        this.context = context;
        this.list = list;
        this.inflater = LayoutInflater.from(context);
        this.dbReader = new DataBaseReader(context);
        this.gifa = new GetImageFromAssert(context);
        this.dbm = gifa.getBitmapByName("goods/" + "0000" + ".png");
        this.index = index;
    }

    @Override
    public Object getItem(int position)
    {
        // With no list there is no item, so null is returned.
        if (list != null)
        {
            return list.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are the row positions, or 0 when there is no list.
        if (list == null)
        {
            return 0;
        }
        else
        {
            return position;
        }

    }

    @Override
    public View getView(int position, View converView, ViewGroup parent)
    {
        LayoutInflater factory = LayoutInflater.from(this.context);
        // A new row is inflated on every call, so converView plays no part.
        final View myView = factory.inflate(R.layout.hero_skill_entity, null);

        TextView name = (TextView) myView.findViewById(R.id.hero_skill_name);
        TextView descrition = (TextView) myView.findViewById(R.id.hero_skill_descrition);
        TextView name_fun = (TextView) myView.findViewById(R.id.hero_skill_name_fun);
        TextView descrition_fun = (TextView) myView.findViewById(R.id.hero_skill_descrition_fun);
        TextView name_gq = (TextView) myView.findViewById(R.id.hero_skill_name_gq);
        TextView descrition_gq = (TextView) myView.findViewById(R.id.hero_skill_descrition_gq);

        Skill baseSkill = dbReader.getSkillFromNormalTableById(DHSQLiteHelper.TABLE_NORMAL_SKILL, list.get(index));

        Skill funSkill = dbReader.getSkillFromNormalTableById(DHSQLiteHelper.TABLE_FUN_SKILL, list.get(index));
        Skill gqSkill = dbReader.getSkillFromNormalTableById(DHSQLiteHelper.TABLE_GUANQIA_SKILL, list.get(index));
        // A skill missing from the fun-mode or stage table falls back to the normal record itself,
        // so funSkill or gqSkill and baseSkill are then the same object.
        if (funSkill == null)
        {
            funSkill = baseSkill;
        }
        if (gqSkill == null)
        {
            gqSkill = baseSkill;
        }
        // This check comes after the fallbacks, so a missing normal record leaves both variants
        // null too. The row is then returned with its texts unset.
        if (baseSkill == null)
        {
            return myView;
        }
        if (baseSkill != null)
        {
            // The normal description and learning text are saved before the setters below run. A
            // variant that fell back may be this same object, and the setters would then overwrite
            // these fields.
            String baseDescrition = baseSkill.getDescrition();
            String baseLearnDesc = baseSkill.getLearnDesc();
            // The fun variant takes the normal record's EX description, EX icon, EX learning text
            // and name, so only its cost description can differ.
            funSkill.setDescrition(baseSkill.getDescritionEX());
            funSkill.setIcon(baseSkill.getIconEX());
            funSkill.setLearnDesc(baseSkill.getLearnDescEX());
            funSkill.setName(baseSkill.getName());

            gqSkill.setDescrition(baseSkill.getDescritionEX());
            gqSkill.setIcon(baseSkill.getIconEX());
            gqSkill.setLearnDesc(baseSkill.getLearnDescEX());
            gqSkill.setName(baseSkill.getName());

            baseSkill.getIcon();
            String nameTemp = "";
            nameTemp = baseSkill.getName();
            name.setText(nameTemp);
            String desTemp = "";
            // The row text has three lines: description, cost, then learning text. It is cleaned
            // by removeUnusedChat before display.
            desTemp = baseDescrition + "\n";
            desTemp += baseSkill.getCostDescrition() + "\n";
            desTemp += baseLearnDesc;
            desTemp = StringOperator.removeUnusedChat(desTemp);
            descrition.setText(desTemp);

            String nameTemp1 = "";
            nameTemp1 = funSkill.getName();
            name_fun.setText(nameTemp1);
            String desTemp1 = "";
            desTemp1 = funSkill.getDescrition() + "\n";
            desTemp1 += funSkill.getCostDescrition() + "\n";
            desTemp1 += funSkill.getLearnDesc();
            desTemp1 = StringOperator.removeUnusedChat(desTemp1);
            descrition_fun.setText(desTemp1);

            String nameTemp2 = "";
            nameTemp2 = gqSkill.getName();
            name_gq.setText(nameTemp2);
            String desTemp2 = "";
            desTemp2 = gqSkill.getDescrition() + "\n";
            desTemp2 += gqSkill.getCostDescrition() + "\n";
            desTemp2 += gqSkill.getLearnDesc();
            desTemp2 = StringOperator.removeUnusedChat(desTemp2);
            descrition_gq.setText(desTemp2);

        }

        return myView;
    }

    @Override
    public int getCount()
    {
        // Always one row, whatever the size of the list.
        return 1;
    }

}
