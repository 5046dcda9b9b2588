/*
 * Reads three spreadsheets bundled in the app's assets (heroinfo.xls, skill.xls and recommand.xls)
 * with the jxl library, and appends one object per data row to a list the caller supplies. Each
 * reader follows the same steps: open the asset, build a Workbook, take the first sheet, map cells
 * by column index onto setters from the second row down, then release workbook and stream through
 * close in a finally block. mkListFromString and mkListToString convert between '|'-separated
 * integer strings and integer lists. The recommendation reader uses mkListFromString for its
 * id-list columns. Rows added before a failure stay in the caller's list.
 */
package com.dh.m3g.mengsanguoolex;

import android.content.Context;
import android.util.Log;

import com.dh.m3g.m3game.HeroAttributes;
import com.dh.m3g.m3game.HeroInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;

public class GetResourcesFromAssert {
	
	private static String TAG="GetResourcesFromAssert";
	
	private Context context;

	public GetResourcesFromAssert(Context context) {
		this.context = context;
	}
	
	/**
	 * If the asset cannot be opened, this returns with the list unchanged. Any exception while
	 * parsing, such as a non-numeric id in column 0, is printed and ends the loop, so the list
	 * keeps only the rows read before it.
	 */
	public void ReadHeroInfo(List<HeroInfo> list){
		InputStream inputStream=null;
		Workbook book=null;
			try {
				inputStream=context.getAssets().open("heroinfo.xls");
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			try
			{

				// 1.创建一个workbook对象(工作簿)
				book = Workbook.getWorkbook(inputStream);
				
				int sheetCount=book.getNumberOfSheets();
				
				//获得book中第一个sheet(工作表)
				Sheet  sheet0=book.getSheet(0);

				//获得sheet0中数据的最大行数
				int rows=sheet0.getRows();
				//获得sheet0中数据的最大列数
				int columns=sheet0.getColumns();

				Log.v(TAG, "\u5f53\u524d\u5de5\u4f5c\u8868\u7684\u540d\u5b57:" + sheet0.getName());

				// 第一行为表头，从第二行开始读取
				for (int i = 1; i < rows; i++)
				{
					HeroInfo heroInfoTemp = new HeroInfo();
					HeroAttributes attributesTemp = new HeroAttributes();
					String a1 = sheet0.getCell(0, i).getContents();
					// Integer.valueOf throws NumberFormatException on an empty or non-numeric
					// cell, which jumps to the catch below and stops reading further rows.
					heroInfoTemp.setId(Integer.valueOf(a1));//0
					heroInfoTemp.setName(sheet0.getCell(1, i).getContents());//1
					heroInfoTemp.setCountry(sheet0.getCell(2, i).getContents());//2
					heroInfoTemp.setDifficult(Integer.valueOf(sheet0.getCell(3, i).getContents()));//3
					heroInfoTemp.setHeroType(sheet0.getCell(4, i).getContents());//4
					heroInfoTemp.setHeroLocation(sheet0.getCell(5, i).getContents());//5
					// Columns 6 to 8 must hold integers. A non-numeric value throws and ends the
					// read just as a bad id does.
					int a6=Integer.valueOf(sheet0.getCell(6, i).getContents()).intValue();//6
					int a7=Integer.valueOf(sheet0.getCell(7, i).getContents()).intValue();//7
					int a8=Integer.valueOf(sheet0.getCell(8, i).getContents()).intValue();//8
					attributesTemp.setLifeValue(sheet0.getCell(9, i).getContents());//9
					attributesTemp.setMana(sheet0.getCell(10, i).getContents());//10
					attributesTemp.setPower(sheet0.getCell(11, i).getContents());//11
					attributesTemp.setAttack(sheet0.getCell(12, i).getContents());//12
					attributesTemp.setAlacrity(sheet0.getCell(13, i).getContents());//13
					attributesTemp.setArmor(sheet0.getCell(14, i).getContents());//14
					attributesTemp.setIntelligence(sheet0.getCell(15, i).getContents());//15
					attributesTemp.setAttackRange(sheet0.getCell(16, i).getContents());//16
					attributesTemp.setSpeed(sheet0.getCell(17, i).getContents());//17
					// The attributes object is attached only after all nine attribute columns (9
					// to 17) have been copied into it.
					heroInfoTemp.setAttributes(attributesTemp);
					heroInfoTemp.setIntroduction(sheet0.getCell(18, i).getContents());//18
					sheet0.getCell(19, i).getContents();//19
					String aa1=sheet0.getCell(20, i).getContents();
					aa1+="|"+sheet0.getCell(21, i).getContents();//20,21
					sheet0.getCell(22, i).getContents();//22

					list.add(heroInfoTemp);
				}

			} catch (Exception e)
			{
				System.out.println(e);
			}finally{
				// Running close in finally releases the workbook and stream whether the loop
				// finished or threw.
				close(book, inputStream);
			}


		}
	
	/**
	 * This mirrors ReadHeroInfo for skill.xls. Column 0 must still parse as an integer, or reading
	 * stops. Neither id nor icon is set on the skills built here.
	 */
	public void ReadHeroSkill(List<HeroSkill> list){
		InputStream inputStream=null;
		Workbook book=null;
			try {
				inputStream=context.getAssets().open("skill.xls");
			} catch (IOException e) {
				e.printStackTrace();
				return;
			}
			try
			{

				// 1.创建一个workbook对象(工作簿)
				book = Workbook.getWorkbook(inputStream);
				
				int sheetCount=book.getNumberOfSheets();
				
				//获得book中第一个sheet(工作表)
				Sheet  sheet0=book.getSheet(0);

				//获得sheet0中数据的最大行数
				int rows=sheet0.getRows();
				//获得sheet0中数据的最大列数
				int columns=sheet0.getColumns();

				Log.v(TAG, "\u5f53\u524d\u5de5\u4f5c\u8868\u7684\u540d\u5b57:" + sheet0.getName());

				// 第一行为表头，从第二行开始读取
				for (int i = 1; i < rows; i++)
				{
					HeroSkill heroSkillTemp = new HeroSkill();
					String a1 = sheet0.getCell(0, i).getContents();
					Integer.valueOf(a1).intValue();//0
					heroSkillTemp.setName(sheet0.getCell(1, i).getContents());//1
					heroSkillTemp.setDescrition(sheet0.getCell(2, i).getContents());//2
					heroSkillTemp.setSpectionDescrition(sheet0.getCell(3, i).getContents());//3
					heroSkillTemp.setCastingDistance(sheet0.getCell(4, i).getContents());//4
					heroSkillTemp.setMonaCost(sheet0.getCell(5, i).getContents());//5
					heroSkillTemp.setCoolingTime(sheet0.getCell(6, i).getContents());//6
					heroSkillTemp.setLevelDescrition(sheet0.getCell(7, i).getContents());//7
					sheet0.getCell(8, i).getContents();//8

					list.add(heroSkillTemp);
				}

			} catch (Exception e)
			{
				System.out.println(e);
			}finally{
				close(book, inputStream);
			}


		}
	
	/**
	 * Only BiffException and IOException are caught here. A NumberFormatException from the id or
	 * from mkListFromString propagates to the caller, after finally has closed the workbook and
	 * stream.
	 */
	public void readRaceHelp(List<NoviceRecommended> list){
		InputStream inputStream=null;
		Workbook book=null;
			try {
				inputStream=context.getAssets().open("recommand.xls");
			} catch (IOException e) {
				e.printStackTrace();
				
				return;
			}
			try
			{

				// 1.创建一个workbook对象(工作簿)
				book = Workbook.getWorkbook(inputStream);
				
				int sheetCount=book.getNumberOfSheets();
				
				//获得book中第一个sheet(工作表)
				Sheet  sheet0=book.getSheet(0);

				//获得sheet0中数据的最大行数
				int rows=sheet0.getRows();
				//获得sheet0中数据的最大列数
				int columns=sheet0.getColumns();

				Log.v(TAG, "\u5f53\u524d\u5de5\u4f5c\u8868\u7684\u540d\u5b57:" + sheet0.getName());

				// 第一行为表头，从第二行开始读取
				for (int i = 1; i < rows; i++)
				{
					NoviceRecommended noviceRecommended = new NoviceRecommended();
					String a1 = sheet0.getCell(0, i).getContents();
					noviceRecommended.setId(Integer.valueOf(a1));
					String a2=sheet0.getCell(1, i).getContents();
					// Columns 1, 3 and 4 hold '|'-separated integer lists, for example "3|12|7".
					noviceRecommended.setSelectPointList(mkListFromString(a2));
					noviceRecommended.setSelectPointDecrition(sheet0.getCell(2, i).getContents());
					a1=sheet0.getCell(3, i).getContents();
					noviceRecommended.setOutEquipmentList(mkListFromString(a1));
					a1=sheet0.getCell(4, i).getContents();
					noviceRecommended.setAdvancedEquipmentList(mkListFromString(a1));
					noviceRecommended.setOutEquipmentDecrition(sheet0.getCell(5, i).getContents());

					list.add(noviceRecommended);
				}

			} catch (BiffException e)
			{
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}finally{
				close(book, inputStream);
			}


		}
	
	

	/**
	 * 从字符串|分割得到列表
	 * @param str
	 * @return
	 */
	public List<Integer> mkListFromString(String str){
		// The string is walked segment by segment. "3|12|7" gives [3, 12, 7], and an empty string
		// gives an empty list. A trailing separator, as in "3|", moves pos to size and ends
		// cleanly with [3]. An empty segment, as in "3||7", makes Integer.valueOf("") throw, and a
		// null str throws at length().
		List<Integer> list=new ArrayList<Integer>();
		int size=str.length();
		int pos=0;
		while(pos<size){
			String idItem="";
			int end=str.indexOf('|', pos);
			if(end<0)
				end =size;
			idItem=str.substring(pos,end);
			// Adding one skips the separator. For the last segment end equals size, so pos becomes
			// size + 1 and the loop exits.
			pos=end+1;
			list.add(Integer.valueOf(idItem));
		}
			return list;
	}
	
	/** Closes a reader's workbook, if it was opened, and its stream. */
	private static void close(Workbook book, InputStream inputStream) {
		// book is still null when Workbook.getWorkbook threw, so only the stream is closed in that
		// case.
		if(book!=null)
			book.close();
		if(inputStream!=null)
			try {
				// A failure to close the stream is only printed, so it does not replace the
				// outcome of the read.
				inputStream.close();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
	}

	/**
	 * 将list序列化为字符串
	 * @param list
	 * @return
	 */
	public String mkListToString(List<Integer> list){
		// This is the inverse of mkListFromString: [3, 12, 7] becomes "3|12|7", and an empty list
		// gives "". A null element is written as "null", which mkListFromString could not parse
		// back.
		String str="";
		if(list.isEmpty())
			return str;
		str+=String.valueOf(list.get(0));
		for(int a=1;a<list.size();a++){
			str+="|";
			str+=String.valueOf(list.get(a));
		}
		return str;
	}
	
	
}
