/*
 * Maps one row of table t_childprotect through ORMLite, recording a Bluetooth sighting: when it
 * was seen, the signal strength, the distance from the phone in centimetres, a device identifier
 * and a user code. The id is generated by the database, so the five-argument constructor builds a
 * new row and leaves id at 0. The six-argument constructor rebuilds a row whose id is already
 * known. ORMLite creates instances through the no-argument constructor and then fills in the
 * fields.
 */
package com.brabefen.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 儿童安全保护
 */
@DatabaseTable(tableName = "t_childprotect")
public class ChildProtectBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * The database assigns this key when the row is inserted, and ORMLite writes the new value
     * back into this field after create.
     */
    @DatabaseField(generatedId = true)
    private int               id;

    /**
     * Stored as text of up to 30 characters rather than as a Date, so the stored format is
     * whatever string the caller passes in.
     */
    @DatabaseField(dataType = DataType.STRING, width = 30)
    private String            begintime;                 //发现时间

    @DatabaseField
    private int               rssi;                      //蓝牙信号强度

    /**
     * A float that holds centimetres, according to the column comment; nothing here checks its
     * range or sign.
     */
    @DatabaseField
    private float             distant;                   //距离手机厘米

    @DatabaseField(dataType = DataType.STRING, width = 64)
    private String            mac;                       //手机设备ID

    @DatabaseField(dataType = DataType.STRING, width = 32)
    private String            ucode;                     //用户唯一标识码

    public ChildProtectBean() {
        super();
    }

    /**
     * The parameter named deviceid is stored in the mac field, which is the column that the mac
     * getter and setter read and write.
     */
    public ChildProtectBean(int id, String begintime, int rssi, float distant, String deviceid,
                            String ucode) {
        super();
        this.id = id;
        this.begintime = begintime;
        this.rssi = rssi;
        this.distant = distant;
        this.mac = deviceid;
        this.ucode = ucode;
    }

    
    
    /**
     * Same as the constructor above but without an id, for rows that have not been inserted yet.
     */
    public ChildProtectBean(String begintime, int rssi, float distant, String deviceid,
			String ucode) {
		super();
		this.begintime = begintime;
		this.rssi = rssi;
		this.distant = distant;
		this.mac = deviceid;
		this.ucode = ucode;
	}

	public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBegintime() {
        return begintime;
    }

    public void setBegintime(String begintime) {
        this.begintime = begintime;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public float getDistant() {
        return distant;
    }

    public void setDistant(float distant) {
        this.distant = distant;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String deviceid) {
        this.mac = deviceid;
    }

    public String getUcode() {
        return ucode;
    }

    public void setUcode(String ucode) {
        this.ucode = ucode;
    }

}
