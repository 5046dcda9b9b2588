/*
 * Holds one boss skill's data as strings and renders it as display text. Fields such as valueA to
 * valueG, castTime and effectTime hold '#'-separated per-level strings. valueToArray splits them,
 * and praseDescValueArray formats each level by a type label (percentage, time in milliseconds, or
 * plain) and joins the levels with "/". getDescrition and getLearnDesc fill <Name> placeholders
 * through getDescValue, getCostDescrition builds the distance, mana and cooldown lines, and
 * getLevelValue returns one pattern's formatted levels as an array.
 */
package com.dh.m3g.m3game;

/**
 * 
 * @description boss技能类
 */
public class BossSkill {
	private String id;
	private String name;
	private String descrition;
	private String learnDesc;
	private String coolDown;
	private String effectScope;
	private String skillDistance;
	private String manaSpend;
	/**
	 * Each typeX selects how the matching valueX is formatted. The valueX fields have no getters
	 * and are read only through getDescValue and getLevelValue.
	 */
	private String typeA;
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
	private String castTime;
	
	private String effectTime;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	/**
	 * Replaces each <Name> placeholder with its formatted levels. Every '<' needs a later '>', or
	 * substring throws. replace swaps all copies of one placeholder at once.
	 */
	public String getDescrition() {
		String str = descrition;
		int pos = 0;
		while((pos = str.indexOf("<",pos))>=0){
			//跳过"<"
			pos++;
			int eqPos = str.indexOf(">",pos);
			String value = str.substring(pos,eqPos);
			// For an unknown name such as <Foo>, getDescValue returns Foo, so only the brackets
			// are removed.
			String newValue = getDescValue(value);
			newValue = newValue==null?value:newValue;
			str = str.replace("<"+value+">", newValue);
		}
		
		return str;
	}
	public void setDescrition(String descrition) {
		this.descrition = descrition;
	}
	/**
	 * Applies the same placeholder substitution as getDescrition, here to learnDesc.
	 */
	public String getLearnDesc() {
		String str = learnDesc;
		int pos = 0;
		while((pos = str.indexOf("<",pos))>=0){
			//跳过"<"
			pos++;
			int eqPos = str.indexOf(">",pos);
			String value = str.substring(pos,eqPos);
			String newValue = getDescValue(value);
			newValue = newValue==null?value:newValue;
			str = str.replace("<"+value+">", newValue);
		}
		
		return str;
	}
	public void setLearnDesc(String learnDesc) {
		this.learnDesc = learnDesc;
	}
	public String getCoolDown() {
		return coolDown;
	}
	public void setCoolDown(String coolDown) {
		this.coolDown = coolDown;
	}
	public String getEffectScope() {
		return effectScope;
	}
	public void setEffectScope(String effectScope) {
		this.effectScope = effectScope;
	}
	
	public String getSkillDistance() {
		return skillDistance;
	}
	public void setSkillDistance(String skillDistance) {
		this.skillDistance = skillDistance;
	}
	public String getManaSpend() {
		return manaSpend;
	}
	public void setManaSpend(String manaSpend) {
		this.manaSpend = manaSpend;
	}
	public String getTypeA() {
		return typeA;
	}
	public void setTypeA(String typeA) {
		this.typeA = typeA;
	}
	public void setValueA(String valueA) {
		this.valueA = valueA;
	} 
	public String getTypeB() {
		return typeB;
	}
	public void setTypeB(String typeB) {
		this.typeB = typeB;
	}
	
	public void setValueB(String valueB) {
		this.valueB = valueB;
	}
	public String getTypeC() {
		return typeC;
	}
	public void setTypeC(String typeC) {
		this.typeC = typeC;
	}
	public void setValueC(String valueC) {
		this.valueC = valueC;
	}
	public String getTypeD() {
		return typeD;
	}
	public void setTypeD(String typeD) {
		this.typeD = typeD;
	}
	public void setValueD(String valueD) {
		this.valueD = valueD;
	}
	public String getTypeE() {
		return typeE;
	}
	public void setTypeE(String typeE) {
		this.typeE = typeE;
	}
	public void setValueE(String valueE) {
		this.valueE = valueE;
	}
	
	
	public String getTypeF() {
		return typeF;
	}
	public void setTypeF(String typeF) {
		this.typeF = typeF;
	}
	public String getTypeG() {
		return typeG;
	}
	public void setTypeG(String typeG) {
		this.typeG = typeG;
	}
	public void setValueF(String valueF) {
		this.valueF = valueF;
	}
	public void setValueG(String valueG) {
		this.valueG = valueG;
	}
	/**
	 * Maps a placeholder name to its value string and type. CastTime and EffectTime are always
	 * formatted as time, and any other name is returned unchanged. Example: with valueA "#10,#20"
	 * and typeA "数值", "ValueA" gives "10/20".
	 */
	public String getDescValue(String name){
		if("ValueA".equals(name)){
			return  praseDescValueArray(valueToArray(valueA),typeA);
		}else if("ValueB".equals(name)){
			return  praseDescValueArray(valueToArray(valueB),typeB);
		}else if("ValueC".equals(name)){
			return  praseDescValueArray(valueToArray(valueC),typeC);
		}else if("ValueD".equals(name)){
			return  praseDescValueArray(valueToArray(valueD),typeD);
		}else if("ValueE".equals(name)){
			return  praseDescValueArray(valueToArray(valueE),typeE);
		}else if("ValueF".equals(name)){
			return  praseDescValueArray(valueToArray(valueF),typeF);
		}else if("ValueG".equals(name)){
			return  praseDescValueArray(valueToArray(valueG),typeG);
		}else if("CastTime".equals(name)){
			String[] valueArr = valueToArray(castTime);
			return  praseDescValueArray(valueArr,"时间");
		}else if("EffectTime".equals(name)){
			String[] valueArr = valueToArray(effectTime);
			return  praseDescValueArray(valueArr,"时间");
		}else{
			return name;
		}
	}
	/**
	 * Removes newlines and spaces, then splits on '#'. Element 0 is whatever precedes the first
	 * '#'. Each middle piece loses its last character, the separator before the next '#', while
	 * the last piece is kept whole. Example: "#10,#20,#30" gives ["", "10", "20", "30"].
	 */
	private String[] valueToArray(String val){
		val = val.replaceAll("\n", "");
		val = val.replaceAll(" ", "");
		String[] arr = val.split("#");
		for (int i = 1; i < arr.length -1; i++) {
				arr[i] = arr[i].substring(0, arr[i].length()-1);
		}
		// When all levels are equal, the array collapses to ["1", value], so "#5,#5,#5" gives
		// ["1", "5"] and renders as a single "5". A string with no '#', such as "-", comes back as
		// a one-element array.
		int flag =1;
		for (int i = 2; i < arr.length; i++) {
			if (!arr[1].equals(arr[i]))
				flag = 0;
		}
		if(flag ==1&&arr.length>1){
			String []r = new String[2];
			r[0] = "1";
			r[1] = new String(arr[1]);
			return r;
		}
		return arr;
	} 
	/**
	 * Uses only the type's text before any ':'. For "概率", or a type containing "百分比", it
	 * multiplies by 100 and truncates, so "0.25" gives "25%". For "时间" it divides by 1000, so
	 * "1500" gives "1.5". Any other type returns the value unchanged. type must be non-null, since
	 * indexOf runs first.
	 */
	private String parseValue(String sv,String type){
		int pos;

		if((pos = type.indexOf(':'))!=-1){
			type = type.substring(0,pos);
		}

		if("概率".equals(type)||(type!=null&&type.contains("百分比"))){
			float val = Float.valueOf(sv);
			val = val*100;
			return (int)val+"%";
		}else if("时间".equals(type)){
			double val = Double.valueOf(sv);
			val = val/1000;
			String value = ""+val;
			return value;
		}
		return sv;
	}
	/**
	 * Element 0 is never shown: a "-" there returns "-" at once, and otherwise the levels from
	 * index 1 on are formatted and joined with "/". Any other one-element array throws at
	 * valArr[1], so a value must contain a '#' unless it is exactly "-". Example with time: ["",
	 * "1000", "2500"] gives "1.0/2.5".
	 */
	private String praseDescValueArray(String [] valArr,String type){
		int pos;
		if("-".equals(valArr[0])){
			return  "-";
		}
		if((pos = type.indexOf(':'))!=-1){
			type = type.substring(0,pos);
		}

		if("概率".equals(type)||(type!=null&&type.contains("百分比"))){
			float val = Float.valueOf(valArr[1]);
			int valInt = (int)(val*100);
			String value = valInt+"%";
			for (int i = 2; i < valArr.length; i++) {
				val = Float.valueOf(valArr[i]);
				valInt = (int)(val*100);
				value = value+"/"+valInt+"%";
			}
			return value;
		}else if("时间".equals(type)){
			double val = Double.valueOf(valArr[1]);
			val = val/1000;
			String value = ""+val;
			for (int i = 2; i < valArr.length; i++) {
				val = Double.valueOf(valArr[i]);
				val = val/1000;
				value = value+"/"+val;
			}
			return value;
		}else{
			String value = ""+valArr[1];
			for (int i = 2; i < valArr.length; i++) {
				value = value+"/"+valArr[i];
			}
			return value;
		}
	}
	/**
	 * Each line is added only when its field is not exactly "-". Distance and mana are shown as
	 * plain numbers, and cooldown is converted from milliseconds to seconds, so "#8000" yields
	 * "冷却时间：8.0秒". A null field reaches valueToArray and throws.
	 */
	public String getCostDescrition(){
		String desc = "";
		
		if(!"-".equals(skillDistance)){
			String[] valArr = this.valueToArray(skillDistance);
			desc =desc+"施法距离："+praseDescValueArray(valArr,"数值")+"米\n";
		}
		if(!"-".equals(manaSpend)){
			String[] valArr = this.valueToArray(manaSpend);
			desc =desc+"法力消耗："+praseDescValueArray(valArr,"数值")+"点\n";
		}
	
		if(!"-".equals(coolDown)){
			String[] valArr = this.valueToArray(coolDown);
			desc =desc+"冷却时间："+praseDescValueArray(valArr,"时间")+"秒\n";
		}
		return desc;
	}
	/**
	 * Unlike getDescValue, this passes every element, including index 0, through parseValue. Names
	 * other than ValueA to ValueG, including CastTime and EffectTime, return null.
	 */
	public String [] getLevelValue(String name){
		if("ValueA".equals(name)){
			String[] _valArr = this.valueToArray(valueA);
			for (int i = 0; i < _valArr.length; i++) {
				_valArr[i]=parseValue(_valArr[i],typeA);
			}
			return _valArr;
		}else if("ValueB".equals(name)){
			String[] _valArr = this.valueToArray(valueB);
			for (int i = 0; i < _valArr.length; i++) {
				_valArr[i]=parseValue(_valArr[i],typeB);
			}
			return _valArr;
		}else if("ValueC".equals(name)){
			String[] _valArr = this.valueToArray(valueC);
			for (int i = 0; i < _valArr.length; i++) {
				_valArr[i]=parseValue(_valArr[i],typeC);
			}
			return _valArr;
		}else if("ValueD".equals(name)){
			String[] _valArr = this.valueToArray(valueD);
			for (int i = 0; i < _valArr.length; i++) {
				_valArr[i]=parseValue(_valArr[i],typeD);
			}
			return _valArr;
		}else if("ValueE".equals(name)){
			String[] _valArr = this.valueToArray(valueE);
			for (int i = 0; i < _valArr.length; i++) {
				_valArr[i]=parseValue(_valArr[i],typeE);
			}
			return _valArr;
		}else if("ValueF".equals(name)){
			String[] _valArr = this.valueToArray(valueF);
			for (int i = 0; i < _valArr.length; i++) {
				_valArr[i]=parseValue(_valArr[i],typeF);
			}
			return _valArr;
		}else if("ValueG".equals(name)){
			String[] _valArr = this.valueToArray(valueG);
			for (int i = 0; i < _valArr.length; i++) {
				_valArr[i]=parseValue(_valArr[i],typeG);
			}
			return _valArr;
		}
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
