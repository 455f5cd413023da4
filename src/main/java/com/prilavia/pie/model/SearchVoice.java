/*
 * Holds search filters: area, business area and subway ids, a double rent range, room count and a
 * string community id.
 */
package com.prilavia.pie.model;

import java.io.Serializable;

public class SearchVoice implements Serializable{
	public  int areaId;
	public  int  businessAreaId ;
	public  int  subwayId; //地铁线
	public  int  subwayStationId;//地铁站
	public  double  startRent;
	public  double  endRent;
	public  int  room;//居室数
	public String  communityId;//小区ID
}
