/*
 * Shows one equipment item: its icon, name, instruction and a price-plus-description text,
 * together with the up to four items it is built from. onCreate reads the item id and map name
 * from the launching intent's extras, loads the entity, then runs setData and setCompose. Both of
 * those use gifa and dbm, so they must run after those two fields are set. Skill tags in the
 * description are expanded from the skill table chosen by the map name. Tapping a component opens
 * another copy of this screen for that component, passing the same map name, so the map choice
 * carries down the chain.
 */
package com.dh.m3g.m3game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dh.m3g.database.DHSQLiteHelper;
import com.dh.m3g.database.DataBaseReader;
import com.dh.m3g.util.GetImageFromAssert;
import com.dh.m3g.util.StringOperator;
import com.dh.mengsanguoolex.R;

import java.util.List;

public class OldEquipmentDetailActivity extends Activity
{
    /**
     * Reference to this activity, used by the component listeners to start the next screen.
     */
    private OldEquipmentDetailActivity instance;
    private EquipmentEntity equipment;
    private Button btnReturn;
    private ImageView icon;
    private TextView name;
    private TextView instruction;
    private TextView descrition;
    private DataBaseReader dbReader;
    private GetImageFromAssert gifa;
    private Bitmap dbm;
    /**
     * Ids of the items this equipment is built from, as returned for the shown item's id.
     */
    private List<String> composeList;
    private TextView txtCompose;
    private LinearLayout lineCompose;
    private ImageView composeAll;
    private ImageView one;
    private ImageView two;
    private ImageView three;
    private ImageView four;
    /**
     * Containers around the composition images; hiding one collapses that slot.
     */
    RelativeLayout rall;
    RelativeLayout rone;
    RelativeLayout rtwo;
    RelativeLayout rthree;
    RelativeLayout rfour;
    /**
     * Last skill looked up by expandSkillReferences, reused as scratch across tags.
     */
    private Skill sk;
    /**
     * Map name that picks the skill table for tag expansion; it is also passed on to component
     * screens.
     */
    String mapName;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.activity_equipment_detail);
        dbReader = new DataBaseReader(this);
        instance = this;
        initView();

        Bundle bundle = this.getIntent().getExtras();
        String id = bundle.getString("id");
        mapName = bundle.getString("map");
        // A missing or empty map name falls back to a fixed default map, which then uses the
        // normal skill table.
        if(mapName==null||mapName.length()==0){
        	mapName = "官渡之战";
        }
        
        
        equipment = dbReader.getEquipmentEntityById(id);
        gifa = new GetImageFromAssert(this);
        // Placeholder image shown wherever an item's own icon cannot be loaded.
        dbm = gifa.getBitmapByName("goods/" + "0000" + ".png");
        setData();
        setCompose();
    }

    private void initView()
    {
        btnReturn = (Button) this.findViewById(R.id.equipment_detail_return);
        btnReturn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                goBack();
            }
        });
        icon = (ImageView) this.findViewById(R.id.equipment_detail_image);
        name = (TextView) this.findViewById(R.id.equipment_detail_name);
        instruction = (TextView) this.findViewById(R.id.equipment_detail_instruction);
        descrition = (TextView) this.findViewById(R.id.equipment_detail_decrition);
        txtCompose = (TextView) this.findViewById(R.id.equipment_detail_compose_txt);
        lineCompose = (LinearLayout) this.findViewById(R.id.equipment_detail_linelayout_image);
        composeAll = (ImageView) this.findViewById(R.id.equipment_detail_image_all);
        one = (ImageView) this.findViewById(R.id.equipment_detail_image_one);
        two = (ImageView) this.findViewById(R.id.equipment_detail_image_two);
        three = (ImageView) this.findViewById(R.id.equipment_detail_image_three);
        four = (ImageView) this.findViewById(R.id.equipment_detail_image_four);

        rall = (RelativeLayout) this.findViewById(R.id.equipment_detail_all);
        rone = (RelativeLayout) this.findViewById(R.id.equipment_detail_one);
        rtwo = (RelativeLayout) this.findViewById(R.id.equipment_detail_two);
        rthree = (RelativeLayout) this.findViewById(R.id.equipment_detail_three);
        rfour = (RelativeLayout) this.findViewById(R.id.equipment_detail_four);

    }

    private void setData()
    {
        String nameTemp = "";
        String desTemp = "";
        // The icon name maps to an asset path. For example, icon "1234" becomes goods/1234.png.
        String path = "goods/" + equipment.getIcon() + ".png";
        Bitmap bitmap = gifa.getBitmapByName(path);
        if (bitmap != null)
        {
            icon.setImageBitmap(bitmap);
        }
        else
        {
            icon.setImageBitmap(dbm);
        }
        nameTemp = equipment.getName();
        nameTemp = StringOperator.removeUnusedChat(nameTemp);
        name.setText(nameTemp);
        instruction.setText(equipment.getInstruction());
        // The price line is followed by a blank line and then the description.
        desTemp = "价格：" + equipment.getPrice() + "\n\n";
        desTemp += equipment.getDescrition();
        desTemp = StringOperator.removeUnusedChat(desTemp);
        // The text is cleaned both before and after tag expansion, so the inserted skill values
        // pass through the same cleaning.
        desTemp = expandSkillReferences(desTemp);
        desTemp = StringOperator.removeUnusedChat(desTemp);
        descrition.setText(desTemp);

    }

    /**
     * Turns "|n" into a newline and "|r" into a space, and strips "1#". It then removes each
     * ten-character run starting at '|'. For example, "x|cffff0000y" becomes "xy". The length used
     * to stop the loop is taken once, before any removals.
     */
    private String praseDescrition(String des)
    {
        String str = des;
        str = str.replaceAll("\\|n", "\n");
        str = str.replaceAll("\\|r", " ");
        str = str.replaceAll("1#", "");
        int len = str.length();

        int temp = 0;
        while (true)
        {
            // The search restarts from the same spot, because the removal shifts any later text
            // left onto it.
            temp = str.indexOf('|', temp);
            if (temp < 0)
            {
                break;
            }

            if (temp + 10 > len)
            {
                break;
            }
            // drop every 10-character "|xxxxxxxxx" control sequence
            str = str.replaceAll("\\" + str.substring(temp, temp + 10), "");

        }
        return str;
    }

    /**
     * Replaces each "<skillId,ref>" tag with the value the skill gives for ref.
     *
     * @param str text that may contain skill reference tags
     */
    private String expandSkillReferences(String str){
        // Example: for "<s01,dmg>", the tag body "s01,dmg" splits at the first comma into skill id
        // "s01" and reference "dmg".
        String nowStr = str;
        int i = 0;
        String skillId;
        String refStr;
        int commpos;
        // i is moved past each '<' found, so a tag whose skill cannot be found is left in the text
        // and the scan goes on to the next one.
        while ((i = nowStr.indexOf("<",i))>=0){
            i++;
            String temp1 = nowStr.substring(i, nowStr.indexOf(">", i));
            commpos = temp1.indexOf(',');
            skillId = temp1.substring(0,commpos);
            refStr = temp1.substring(commpos+1);
            // Two named maps read the fun-skill table, the boss challenge map reads the stage
            // table, and any other map reads the normal table.
            if(mapName.equals("三国无双") || mapName.equals("赤壁之战")){
            	sk = dbReader.getSkillFromNormalTableById(DHSQLiteHelper.TABLE_FUN_SKILL, skillId);
            }else if(mapName.equals("挑战boss")){
            	sk = dbReader.getSkillFromNormalTableById(DHSQLiteHelper.TABLE_GUANQIA_SKILL, skillId);
            }else{
            	sk = dbReader.getSkillFromNormalTableById(DHSQLiteHelper.TABLE_NORMAL_SKILL, skillId);
            }
			
			// A skill not found in the map's table is looked up in the normal table and then in
			// the boss table.
			if(sk==null){
				sk = dbReader.getSkillFromNormalTableById(DHSQLiteHelper.TABLE_NORMAL_SKILL, skillId);
			}
			if(sk==null){
				sk = dbReader.getSkillFromNormalTableById(DHSQLiteHelper.TABLE_BOSS_SKILL, skillId);
			}
            if(sk!=null){
                String temp2 = sk.getDescValue(refStr);
                // Every occurrence of the same tag is replaced at once; tag and value are taken
                // literally.
                nowStr = nowStr.replace("<"+skillId+","+refStr+">",temp2);
            }
        }

        return nowStr;
    }

    private void setCompose()
    {
        // The component count decides the layout. Zero hides the whole composition block, one to
        // four fill that many image slots, and the unused slots are hidden.
        composeList = dbReader.getEquipmentComposeItemListById(equipment.getId());
        if (composeList.size() == 0)
        {
            lineCompose.setVisibility(View.GONE);
            txtCompose.setVisibility(View.GONE);
            return;
        }
        if (composeList.size() == 1)
        {
            // Each component's icon path comes from its own entity record, with the placeholder
            // used when the image is missing.
            String path = "goods/"
                    + dbReader.getEquipmentEntityById(composeList.get(0)).getIcon()
                    + ".png";
            Bitmap bitmap = gifa.getBitmapByName(path);
            if (bitmap != null)
            {
                one.setImageBitmap(bitmap);
            }
            else
            {
                one.setImageBitmap(dbm);
            }
            rtwo.setVisibility(View.GONE);
            rthree.setVisibility(View.GONE);
            rfour.setVisibility(View.GONE);
            // Each listener holds the id of the component it opens.
            ComposeImageOnClickListener listener1 = new ComposeImageOnClickListener(
                    composeList.get(0));

            one.setOnClickListener(listener1);
        }
        else if (composeList.size() == 2)
        {

            String path = "goods/"
                    + dbReader.getEquipmentEntityById(composeList.get(0)).getIcon()
                    + ".png";
            Bitmap bitmap = gifa.getBitmapByName(path);
            if (bitmap != null)
            {
                one.setImageBitmap(bitmap);
            }
            else
            {
                one.setImageBitmap(dbm);
            }
            String pathTwo = "goods/"
                    + dbReader.getEquipmentEntityById(composeList.get(1)).getIcon()
                    + ".png";
            Bitmap bitmapTwo = gifa.getBitmapByName(pathTwo);
            if (bitmapTwo != null)
            {
                two.setImageBitmap(bitmapTwo);
            }
            else
            {
                two.setImageBitmap(dbm);
            }
            rthree.setVisibility(View.GONE);
            rfour.setVisibility(View.GONE);
            ComposeImageOnClickListener listener1 = new ComposeImageOnClickListener(
                    composeList.get(0));
            ComposeImageOnClickListener listener2 = new ComposeImageOnClickListener(
                    composeList.get(1));
            one.setOnClickListener(listener1);
            two.setOnClickListener(listener2);
        }
        else if (composeList.size() == 3)
        {
            String path = "goods/"
                    + dbReader.getEquipmentEntityById(composeList.get(0)).getIcon()
                    + ".png";
            Bitmap bitmap = gifa.getBitmapByName(path);
            if (bitmap != null)
            {
                one.setImageBitmap(bitmap);
            }
            else
            {
                one.setImageBitmap(dbm);
            }
            String pathTwo = "goods/"
                    + dbReader.getEquipmentEntityById(composeList.get(1)).getIcon()
                    + ".png";
            Bitmap bitmapTwo = gifa.getBitmapByName(pathTwo);
            two.setImageBitmap(bitmapTwo != null ? bitmapTwo : dbm);
            String pathThree = "goods/"
                    + dbReader.getEquipmentEntityById(composeList.get(2)).getIcon()
                    + ".png";
            Bitmap bitmapThree = gifa.getBitmapByName(pathThree);
            if (bitmapThree != null)
            {
                three.setImageBitmap(bitmapThree);
            }
            else
            {
                three.setImageBitmap(dbm);
            }
            rfour.setVisibility(View.GONE);
            ComposeImageOnClickListener listener1 = new ComposeImageOnClickListener(
                    composeList.get(0));
            ComposeImageOnClickListener listener2 = new ComposeImageOnClickListener(
                    composeList.get(1));
            ComposeImageOnClickListener listener3 = new ComposeImageOnClickListener(
                    composeList.get(2));
            one.setOnClickListener(listener1);
            two.setOnClickListener(listener2);
            three.setOnClickListener(listener3);
        }
        else if (composeList.size() == 4)
        {
            String path = "goods/"
                    + dbReader.getEquipmentEntityById(composeList.get(0)).getIcon()
                    + ".png";
            Bitmap bitmap = gifa.getBitmapByName(path);
            if (bitmap != null)
            {
                one.setImageBitmap(bitmap);
            }
            else
            {
                one.setImageBitmap(dbm);
            }
            String pathTwo = "goods/"
                    + dbReader.getEquipmentEntityById(composeList.get(1)).getIcon()
                    + ".png";
            Bitmap bitmapTwo = gifa.getBitmapByName(pathTwo);
            if (bitmapTwo != null)
            {
                two.setImageBitmap(bitmapTwo);
            }
            else
            {
                two.setImageBitmap(dbm);
            }
            String pathThree = "goods/"
                    + dbReader.getEquipmentEntityById(composeList.get(2)).getIcon()
                    + ".png";
            Bitmap bitmapThree = gifa.getBitmapByName(pathThree);
            three.setImageBitmap(bitmapThree != null ? bitmapThree : dbm);
            String pathFour = "goods/"
                    + dbReader.getEquipmentEntityById(composeList.get(3)).getIcon()
                    + ".png";
            Bitmap bitmapFour = gifa.getBitmapByName(pathFour);
            if (bitmapFour != null)
            {
                four.setImageBitmap(bitmapFour);
            }
            else
            {
                four.setImageBitmap(dbm);
            }
            ComposeImageOnClickListener listener1 = new ComposeImageOnClickListener(
                    composeList.get(0));
            ComposeImageOnClickListener listener2 = new ComposeImageOnClickListener(
                    composeList.get(1));
            ComposeImageOnClickListener listener3 = new ComposeImageOnClickListener(
                    composeList.get(2));
            ComposeImageOnClickListener listener4 = new ComposeImageOnClickListener(
                    composeList.get(3));
            one.setOnClickListener(listener1);
            two.setOnClickListener(listener2);
            three.setOnClickListener(listener3);
            four.setOnClickListener(listener4);
        }
        // The container for the whole item is hidden in every non-empty case. For more than four
        // components no slot is filled or hidden, so only this line takes effect.
        rall.setVisibility(View.GONE);
    }

    /**
     * Opens a new detail screen for one component id, carrying the current map name so its skill
     * tags use the same table.
     */
    private class ComposeImageOnClickListener implements View.OnClickListener
    {
        private String id;

        public ComposeImageOnClickListener(String id)
        {
            this.id = id;
        }

        @Override
        public void onClick(View v)
        {

            Intent intent = new Intent(instance, OldEquipmentDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putString("map", mapName);
            intent.putExtras(bundle);
            // New-task flag added to the launch intent.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            instance.startActivity(intent);
        }

    }

    private void goBack()
    {
        // Closing the activity returns to the screen that opened it.
        this.finish();
    }

}
