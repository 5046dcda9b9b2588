/*
 * Holds one skill's data as raw strings and renders them as display text. The description and
 * learn-description templates contain <Tag> placeholders. getDescrition fills each placeholder
 * with a single slash-joined value list from getDescValue, while getLearnDesc builds four
 * per-level copies using getLevelValue. Both routes first split a '#'-separated field with
 * valueToArray, then format each entry by its type: percentages are scaled and suffixed with %,
 * millisecond times become seconds, and anything else is left as is. Methods ending in EX return
 * the stored strings unformatted.
 */
package com.dh.m3g.m3game;

import java.util.ArrayList;
import java.util.List;

public class Skill
{
    private String id;
    private String name;
    /**
     * Template text in which placeholders such as <ValueA> or <CoolDown> are replaced by
     * getDescrition.
     */
    private String descrition;
    private String castTime;
    private String effectTime;
    private String coolDown;
    private String effectScope;
    private String skillDistance;
    private String manaSpend;
    /**
     * typeA to typeG set the format of valueA to valueG. Only the part before any ':' is matched,
     * against 概率, anything containing 百分比, or a 时间 prefix.
     */
    private String typeA;
    /**
     * Raw '#'-separated per-level data for the tag ValueA, parsed by valueToArray; the other value
     * fields follow the same pattern.
     */
    private String valueA;
    private String typeB;
    private String valueB;
    private String typeC;
    private String valueC;
    private String typeD;
    private String valueD;
    private String typeE;
    private String valueE;
    private String typeF;
    private String valueF;
    private String typeG;
    private String valueG;
    private String icon;
    /**
     * Template for getLearnDesc, using the same <Tag> placeholders as descrition.
     */
    private String learnDesc;

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getDescrition()
    {
        // Each pass finds the next '<', resolves the tag between it and the following '>' and
        // substitutes it into the working copy; the stored template is never changed.
        String sValue = descrition;
        for(int i=0;i>-1;)
        {
            i = sValue.indexOf("<",i);
            if(i<0)
                break;
            i++;
            // Every '<' must be followed by a '>', otherwise substring fails with j = -1. The
            // search resumes just past the old '<', because replace has already removed the
            // placeholder.
            int j = sValue.indexOf(">",i);
            String key = sValue.substring(i,j);
            // getDescValue returns an unknown tag unchanged, so such a placeholder is replaced by
            // its bare name without the angle brackets.
            String value = getDescValue(key);
            if(value == null)
                value = key;
            String s_key = "<"+key+">";
            sValue = sValue.replace(s_key,value);
        }
        return sValue;
    }

    /**
     * Returns the template with placeholders still in place.
     */
    public String getDescritionEX()
    {
        return descrition;
    }

    public void setDescrition(String descrition)
    {
        this.descrition = descrition;
    }

    public String getLearnDescEX()
    {
        return learnDesc;
    }
    public String getLearnDesc()
    {
        // Keys are collected from the unmodified template first. Every substitution below is then
        // applied to the four level copies, never to learnDesc itself.
        String sValue = learnDesc;
        List<String> values = new ArrayList<String>();
        for(int i=0;i>-1;)
        {
            i = sValue.indexOf("<",i);
            if(i<0)
                break;
            i++;
            int j = sValue.indexOf(">",i);
            String key = sValue.substring(i,j);
            values.add(key);
        }
        // Exactly four levels are produced, each prefixed with its level number 1 to 4.
        String []strs = new String[4];
        for(int i=0;i<4;i++)
            strs[i] = "【等级"+(i+1)+"】"+new String(learnDesc);
        for(int i=0;i<values.size();i++)
        {
            // Index 0 of vs is the header from valueToArray, so level j+1 reads vs[j+1], and the
            // last entry is repeated when there are fewer. For {"a","10","20","30"} levels 1 to 4
            // get 10, 20, 30, 30; a collapsed {"1","10"} gives 10 at every level.
            String []vs = getLevelValue(values.get(i));
            // Tags getLevelValue does not know, such as LevelData, leave the placeholder untouched
            // in all four levels.
            if(vs == null)
                continue;
            for(int j=0;j<4;j++)
                if(j+1>=vs.length)
                    strs[j] = strs[j].replace("<"+values.get(i)+">",vs[vs.length-1]);
                else
                    strs[j] = strs[j].replace("<"+values.get(i)+">",vs[j+1]);
        }
        return strs[0]+"\n"+strs[1]+"\n"+strs[2]+"\n"+strs[3]+"\n";
    }

    public void setLearnDesc(String learnDesc)
    {
        this.learnDesc = learnDesc;
    }

    public String getCoolDown()
    {
        return coolDown;
    }

    public void setCoolDown(String coolDown)
    {
        this.coolDown = coolDown;
    }

    public String getEffectScope()
    {
        return effectScope;
    }

    public void setEffectScope(String effectScope)
    {
        this.effectScope = effectScope;
    }

    public String getSkillDistance()
    {
        return skillDistance;
    }

    public void setSkillDistance(String skillDistance)
    {
        this.skillDistance = skillDistance;
    }

    public String getManaSpend()
    {
        return manaSpend;
    }

    public void setManaSpend(String manaSpend)
    {
        this.manaSpend = manaSpend;
    }

    public String getTypeA()
    {
        return typeA;
    }

    public void setTypeA(String typeA)
    {
        this.typeA = typeA;
    }

    public void setValueA(String valueA)
    {
        this.valueA = valueA;
    }

    public String getTypeB()
    {
        return typeB;
    }

    public void setTypeB(String typeB)
    {
        this.typeB = typeB;
    }

    public void setValueB(String valueB)
    {
        this.valueB = valueB;
    }

    public String getTypeC()
    {
        return typeC;
    }

    public void setTypeC(String typeC)
    {
        this.typeC = typeC;
    }

    public void setValueC(String valueC)
    {
        this.valueC = valueC;
    }

    public String getTypeD()
    {
        return typeD;
    }

    public void setTypeD(String typeD)
    {
        this.typeD = typeD;
    }

    public void setValueD(String valueD)
    {
        this.valueD = valueD;
    }

    public String getTypeE()
    {
        return typeE;
    }

    public void setTypeE(String typeE)
    {
        this.typeE = typeE;
    }

    public void setValueE(String valueE)
    {
        this.valueE = valueE;
    }

    public String getTypeF()
    {
        return typeF;
    }

    public void setTypeF(String typeF)
    {
        this.typeF = typeF;
    }

    public String getTypeG()
    {
        return typeG;
    }

    public void setTypeG(String typeG)
    {
        this.typeG = typeG;
    }

    public void setValueF(String valueF)
    {
        this.valueF = valueF;
    }

    public void setValueG(String valueG)
    {
        this.valueG = valueG;
    }

    /**
     * Returns the stored icon path as given, without the reshaping done by getIcon.
     */
    public String getIconEX()
    {
        return icon;
    }
    /**
     * Reduces the path to its file name, drops the extension and puts the result under skill/ with
     * .png, using the last '/' and last '.' found. "ui/fire.tga" gives "skill/fire.png". If either
     * character is absent the whole name is kept, so "fire.tga" gives "skill/fire.tga.png".
     */
    public String getIcon()
    {
        int x =-1,y = -1;
        for(int i=0;i<icon.length();i++)
        {
            if(icon.charAt(i)=='/')
                x = i;
            if(icon.charAt(i)=='.')
                y = i;
        }
        if(y == -1||x==-1)
            return "skill/"+icon+".png";
        return "skill/"+icon.substring(x+1,y)+".png";
    }
    public void setIcon(String icon)
    {
        this.icon = icon;
    }

    /**
     * Maps a placeholder tag to the formatted values for all levels, joined by '/'. ValueA to
     * ValueG use their paired type field. The time fields use 时间 (milliseconds to seconds), while
     * EffectScope and ManaSpend use 数值, which falls through to the unformatted branch. LevelData
     * returns the whole cost block, and any other tag, SkillDistance included, is returned as
     * given.
     */
    public String getDescValue(String tag)
    {
        if ("ValueA".equals(tag)) {
            String[] strs = valueToArray(valueA);
            return praseDescValueArray(strs,typeA);
        } else if ("ValueB".equals(tag)) {
            String[] strs = valueToArray(valueB);
            return praseDescValueArray(strs,typeB);
        } else if ("ValueC".equals(tag)) {
            String[] strs = valueToArray(valueC);
            return praseDescValueArray(strs,typeC);
        } else if ("ValueD".equals(tag)) {
            String[] strs = valueToArray(valueD);
            return praseDescValueArray(strs,typeD);
        } else if ("ValueE".equals(tag)) {
            String[] strs = valueToArray(valueE);
            return praseDescValueArray(strs,typeE);
        } else if ("ValueF".equals(tag)) {
            String[] strs = valueToArray(valueF);
            return praseDescValueArray(strs, typeF);
        } else if ("ValueG".equals(tag)) {
            String[] strs = valueToArray(valueG);
            return praseDescValueArray(strs, typeG);
        } else if ("CastTime".equals(tag)) {
            String[] strs = valueToArray(castTime);
            return praseDescValueArray(strs, "时间");
        } else if ("EffectTime".equals(tag)) {
            String[] strs = valueToArray(effectTime);
            return praseDescValueArray(strs, "时间");
        } else if ("CoolDown".equals(tag)) {
            String[] strs = valueToArray(coolDown);
            return praseDescValueArray(strs, "时间");
        } else if ("EffectScope".equals(tag)) {
            String[] strs = valueToArray(effectScope);
            return praseDescValueArray(strs, "数值");
        } else if ("ManaSpend".equals(tag)) {
            String[] strs = valueToArray(manaSpend);
            return praseDescValueArray(strs, "数值");
        } else if ("LevelData".equals(tag)) {
            return getCostDescrition();
        }
        return tag;
    }
    /**
     * Returns a header at index 0 and the per-level entries from index 1. Null, empty or "-" input
     * gives {"-", ""}, which praseDescValueArray renders as "-". Newlines and spaces are stripped
     * before splitting on '#'.
     */
    private String[] valueToArray(String values)
    {
        if(values ==null||values.length()==0||"-".equals(values))
            return new String[]{"-",new String("")};
        values = values.replaceAll("\n","");
        values = values.replaceAll(" ","");
        String []strs = values.split("#");
        // Every piece between the first and the last loses its final character, but the last piece
        // keeps it: "a#10,#20,#30" splits to a, "10,", "20,", "30" and becomes a, 10, 20, 30.
        for(int i=1;i<strs.length-1;i++)
        {
            int len = strs[i].length() -1;
            strs[i] = strs[i].substring(0,len);
        }
        // When all level entries are equal the result collapses to {"1", value}, so "a#10,#10,#10"
        // shows as one value rather than 10/10/10.
        boolean is_same = true;
        for(int i = 2;i<strs.length;i++)
        {
            if(!strs[1].equals(strs[i]))
                is_same = false;
        }
        if(is_same == true)
            return new String[]{"1",new String(strs[1])};
        return strs;
    }
    /**
     * Formats one entry for getLevelValue. Any entry containing '-' is returned untouched, which
     * covers the "-" header of empty data and any negative number.
     */
    private String parseValue(String value,String type)
    {
        if(value ==null||value.length()==0||value.indexOf('-')!=-1)
            return value;
        int os = type.indexOf(':');
        if(os != -1)
            type = type.substring(0,os);
        // Turns a fraction into a percentage with one decimal, truncated rather than rounded:
        // "0.25" gives 250 thousandths and then "25.0%".
        if ("概率".equals(type) || (type != null && type.contains("百分比"))) {
            float f = Float.valueOf(value);
            int iValue = (int) (f * 1000);
            value = iValue * 1.0 / 10 + "%";
        } else if ("时间".equals(type) || (type != null && type.startsWith("时间"))) {
            // Converts milliseconds to seconds: "1500" gives "1.5".
            double f =Double.valueOf(value)/1000.0;
            return ""+f;
        }
        return value;
    }
    /**
     * Formats every entry from index 1 by the same rules as parseValue and joins them with '/'.
     * The header at index 0 is only checked for "-". Time entries 1000 and 1500 give "1.0/1.5",
     * and a collapsed {"1","0.25"} of percentage type gives "25.0%".
     */
    private String praseDescValueArray(String []values,String type)
    {
        String ret = "";
        if("-".equals(values[0]))
            return "-";
        int os = type.indexOf(':');
        if(os != -1)
            type = type.substring(0,os);
        if ("概率".equals(type) || (type != null && type.contains("百分比"))) {
            float f = Float.valueOf(values[1]);
            int iValue = (int) (f * 1000);
            ret = iValue * 1.0 / 10 + "%";
            for(int i = 2;i<values.length;i++)
            {
                f = Float.valueOf(values[i]);
                iValue = (int) (f * 1000);
                ret = ret+"/"+iValue*1.0/10+"%";
            }
        } else if ("时间".equals(type) || (type != null && type.startsWith("时间"))) {
            double f =Double.valueOf(values[1])/1000.0;
            ret = ""+f;
            for(int i = 2;i<values.length;i++)
            {
                f =Double.valueOf(values[i])/1000.0;
                ret = ret+"/"+f;
            }
        } else {
            ret = values[1];
            for(int i = 2;i<values.length;i++)
            {
                ret = ret+"/"+values[i];
            }
        }

        return ret;
    }
    /**
     * Builds up to three lines: cast distance, mana cost in points and cooldown in seconds. A line
     * is skipped only when its field is exactly "-". A null or empty field still produces a line,
     * and its value renders as "-".
     */
    public String getCostDescrition()
    {
        String sRet = "";
        if(!"-".equals(skillDistance)) {
            String[] strs = valueToArray(skillDistance);
            sRet = sRet + "施法距离：" + praseDescValueArray(strs, "数值") + "\n";
        }
        if(!"-".equals(manaSpend))
        {
            sRet = sRet + "法力消耗："+praseDescValueArray(valueToArray(manaSpend),"数值")+"点\n";
        }
        if(!"-".equals(coolDown))
        {
            sRet = sRet+"冷却时间："+praseDescValueArray(valueToArray(coolDown),"时间")+"秒\n";
        }
        return sRet;
    }
    /**
     * Returns the valueToArray result with each element, header included, passed through
     * parseValue, or null for an unknown tag. Unlike getDescValue it accepts SkillDistance but not
     * LevelData. Empty data stays {"-", ""}, so getLearnDesc replaces that placeholder with
     * nothing at every level.
     */
    public String [] getLevelValue(String tag)
    {
        if ("ValueA".equals(tag)) {
            String[] strs = valueToArray(valueA);
            for (int i = 0; i < strs.length; i++) {
                strs[i] = parseValue(strs[i], typeA);
            }
            return strs;
        } else if ("ValueB".equals(tag)) {
            String[] strs = valueToArray(valueB);
            for (int i = 0; i < strs.length; i++) {
                strs[i] = parseValue(strs[i], typeB);
            }
            return strs;
        } else if ("ValueC".equals(tag)) {
            String[] strs = valueToArray(valueC);
            for (int i = 0; i < strs.length; i++) {
                strs[i] = parseValue(strs[i], typeC);
            }
            return strs;
        } else if ("ValueD".equals(tag)) {
            String[] strs = valueToArray(valueD);
            for (int i = 0; i < strs.length; i++) {
                strs[i] = parseValue(strs[i], typeD);
            }
            return strs;
        } else if ("ValueE".equals(tag)) {
            String[] strs = valueToArray(valueE);
            for (int i = 0; i < strs.length; i++) {
                strs[i] = parseValue(strs[i], typeE);
            }
            return strs;
        } else if ("ValueF".equals(tag)) {
            String[] strs = valueToArray(valueF);
            for (int i = 0; i < strs.length; i++) {
                strs[i] = parseValue(strs[i], typeF);
            }
            return strs;
        } else if ("ValueG".equals(tag)) {
            String[] strs = valueToArray(valueG);
            for (int i = 0; i < strs.length; i++) {
                strs[i] = parseValue(strs[i], typeG);
            }
            return strs;
        } else if ("CastTime".equals(tag)) {
            String[] strs = valueToArray(castTime);
            for (int i = 0; i < strs.length; i++) {
                strs[i] = parseValue(strs[i], "时间");
            }
            return strs;
        } else if ("EffectTime".equals(tag)) {
            String[] strs = valueToArray(effectTime);
            for (int i = 0; i < strs.length; i++) {
                strs[i] = parseValue(strs[i], "时间");
            }
            return strs;
        } else if ("CoolDown".equals(tag)) {
            String[] strs = valueToArray(coolDown);
            for (int i = 0; i < strs.length; i++) {
                strs[i] = parseValue(strs[i], "时间");
            }
            return strs;
        } else if ("EffectScope".equals(tag)) {
            String[] strs = valueToArray(effectScope);
            for (int i = 0; i < strs.length; i++) {
                strs[i] = parseValue(strs[i], "数值");
            }
            return strs;
        } else if ("SkillDistance".equals(tag)) {
            String[] strs = valueToArray(skillDistance);
            for (int i = 0; i < strs.length; i++) {
                strs[i] = parseValue(strs[i], "数值");
            }
            return strs;
        } else if ("ManaSpend".equals(tag)) {
            String[] strs = valueToArray(manaSpend);
            for (int i = 0; i < strs.length; i++) {
                strs[i] = parseValue(strs[i], "数值");
            }
            return strs;
        } else
            return null;
    }

    public String getCastTime() {
        return castTime;
    }

    public void setCastTime(String castTime) {
        this.castTime = castTime;
    }

    public String getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(String effectTime) {
        this.effectTime = effectTime;
    }
}
