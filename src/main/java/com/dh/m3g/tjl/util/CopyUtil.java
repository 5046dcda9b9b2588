/*
 * Copies bean-style properties between objects by reflection, pairing each source getX with a
 * target setX found by name. Both copy variants scan only methods declared directly on each class,
 * not inherited ones. They skip null values and empty collections, and differ only in how they
 * filter property names. findMethodByName performs the setter lookup.
 */
package com.dh.m3g.tjl.util;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class CopyUtil {

	/**
	 * 该方法是对两个实体类中的所有非空属性进行对拷，以source为准
	 * 
	 * @param source
	 * @param target
	 * @throws Exception
	 */

	public static void copyProperties(Object source, Object target) throws Exception {
		// A null exclusion list means every matching property is copied.
		copyPropertiesExclude(source, target, null);
	}

	/**
	 * 该方法是对两个实体类中的所有非空属性进行对拷，以source为准
	 * 
	 * @param source
	 * @param target
	 * @param ex     ex里面是不需要拷贝的属性

	 * @throws Exception 异常
	 */
    public static void copyPropertiesExclude(Object source, Object target,
                                             String[] ex) throws Exception {

        // Exclusions are matched against the whole property name lowercased, so getUserName is
        // checked as "username".
        List<String> exList = null;
        if(ex != null && ex.length > 0){
            exList = Arrays.asList(ex);
        }

        Method[] sourceMes = source.getClass().getDeclaredMethods() ;
        Method[] targetMes = target.getClass().getDeclaredMethods() ;

        Method tMe ;
        String sMeName ;
        String tMeName ;

        for (Method method : sourceMes) {
            //获得了方法名字
            sMeName = method.getName() ;
            // 如果是get方法
            if (sMeName.startsWith("get")) {
                if(exList != null &&
                        exList.contains(sMeName.substring(3).toLowerCase())){
                    continue;
                }

                tMeName = "set" + sMeName.substring(3) ;
                // The lookup is by name alone, so with overloaded setters the first one in
                // declared-method order is used, and a value of the wrong type makes invoke throw.
                tMe = findMethodByName(targetMes, tMeName);
                if(tMe != null){
                    // Exceptions thrown by the getter or setter reach the caller wrapped in
                    // InvocationTargetException.
                    Object value = method.invoke(source);
                    if(value != null) {
                        if(value instanceof Collection){//集合类型的属性
                            Collection<?> list = (Collection<?>)value;
                            // An empty collection leaves the target's existing value in place, the
                            // same as a null value does.
                            if(list.size() > 0){
                                tMe.invoke(target, value) ;
                            }
                        } else {
                            tMe.invoke(target, value) ;
                        }
                    }
                }
            }
        }

    }


    public static void copyPropertiesInclude(Object source, Object target,
                                             String[] in) throws Exception {

        // A null or empty include list copies nothing.
        if(in != null && in.length > 0){
            List<String> inList = Arrays.asList(in);

            Method[] sourceMes = source.getClass().getDeclaredMethods() ;
            Method[] targetMes = target.getClass().getDeclaredMethods() ;

            Method tMe ;
            String sMeName ;
            String tMeName ;

            for (Method method : sourceMes) {
                sMeName = method.getName() ;
                if (sMeName.startsWith("get")) {
                    String fieldName = sMeName.substring(3);
                    // Unlike the exclude variant, only the first letter is lowercased, so
                    // getUserName must be listed as "userName".
                    String fieldNameFirstLower = fieldName.substring(0, 1).toLowerCase() + fieldName.substring(1);
                    if(!inList.contains(fieldNameFirstLower)){
                        continue;
                    }
                    tMeName = "set" + sMeName.substring(3) ;
                    tMe = findMethodByName(targetMes, tMeName);
                    if(tMe != null){
                        Object value = method.invoke(source);
                        if(value != null) {
                            if(value instanceof Collection){//集合类型的属性
                                Collection<?> list = (Collection<?>)value;
                                if(list.size() > 0){
                                    tMe.invoke(target, value) ;
                                }
                            } else {
                                tMe.invoke(target, value) ;
                            }
                        }
                    }
                }
            }
        }
    }

	/**
	 * Returns the first method whose name equals the given name, or null if none does; parameter
	 * types are ignored.
	 */
	public static Method findMethodByName(Method[] cMethods, String name){
		for (Method cMethod : cMethods) {
			if(cMethod.getName().equals(name)){
				return cMethod;
			}
		}
		return null;
	}

}
