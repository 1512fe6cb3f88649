/*
 * Static helpers for the network protocol: a connectivity check and formatting for fixed-width
 * fields. length builds the name-length field that ForgetPassword puts in its request.
 */
package com.meltazo.b11;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class JunageNetWork
{
	
	 /**
	  * True only when an active network exists and reports connected.
	  */
	 public static boolean getNetStats(Context  context)
	    {
	    	ConnectivityManager manager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    	NetworkInfo  networkinfo=manager.getActiveNetworkInfo();//获取网络状态
	    	if(networkinfo==null)
	    	{
	    		return  false;
	    	}
	    	else
	    	{
	    		if (networkinfo.isConnected()) {
				    return true;
			    }
	    		else
	    		{
	    			
	   			return false;
	   			}
	    	}
	   }
	 
	 /**
	  * Lengths below ten get a leading zero, so alice gives 05; names of 100 characters or more
	  * give three digits.
	  */
	 public static String length(String name)//算出用户名长度
	   {
		   int value=name.length();
		   String s=null;
		   if(value>=10)
		    s=String.valueOf(value);
		   else if(value<10)
			s="0"+name.length();
		   return s;
	   }
	 /**
	  * Pads with * up to 20 characters, so a 5-character name gets 15 stars; longer names come
	  * back unchanged.
	  */
	 public static String phonenumber(String name)//算出应该添加*的个数
	   {
			int numbers=Math.max(0,20-name.length());//算出*的个数
			 String array[]=new String[numbers];
			String array1="";
			for(int i=0;i<numbers;i++)
			{
			   array[i]="*";
			   array1+=array[i];
			}
			name+=array1;
		    return name;
	   }
	   /**
	    * Sum of char codes modulo 127; AB gives 131 % 127 = 4.
	    */
	   public static int ASCII(String name)//算出String的ASCII
	   {
		   char[] c1=name.toCharArray();
		   int sum=0;
	   	for(int i=0;i<c1.length;i++)
	   	{
	   		sum+=c1[i];
	   	}
	   	System.out.println("sum======"+sum);
	   	sum%=127;
	   	return sum;
	   }
	   public static String ByteLength(int value)//算出整数的String形式，且要求位数为2位
	   {
		   String s;
		   if(value<10)
		   {
		    s="0"+value;
		   }
		   else{
			   
			   s=""+value;
		   }
		   return s;
	   }
}
