/*
 * Maps one row of table t_frecord through ORMLite, holding three temperature readings labelled
 * high, low and current, the Date they were taken and a user email. The id is generated by the
 * database, so only the first constructor sets it, for rebuilding a stored row. The other
 * constructors build unsaved rows. The two-argument form fills only the high value and the time,
 * so the low and current values stay 0.0f and useremail stays null.
 */
package com.brabefen.model;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * 体温报警记录
 */
@DatabaseTable(tableName = "t_frecord")
public class FeverAlarmRecordBean implements Serializable {

    private static final long serialVersionUID = 1L;
    
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private float h_fever_record;

    @DatabaseField
    private float l_fever_record;

    @DatabaseField
    private float fever_record;
    
    /**
     * Persisted with ORMLite's default persister for java.util.Date, so it keeps the full
     * timestamp rather than only a day.
     */
    @DatabaseField
    private Date recordtime;
    
    /**
     * The column is limited to 50 characters.
     */
    @DatabaseField(dataType = DataType.STRING, width = 50)
    private String useremail;

    public FeverAlarmRecordBean(){
        super();
    }

    public FeverAlarmRecordBean(int id,float h_fever_record, float l_fever_record, float fever_record,
			Date recordtime, String useremail) {
		super();
		this.id = id;
		this.h_fever_record = h_fever_record;
		this.l_fever_record = l_fever_record;
		this.fever_record = fever_record;
		this.recordtime = recordtime;
		this.useremail = useremail;
	}


    public FeverAlarmRecordBean(float h_fever_record, float l_fever_record, float fever_record,
			Date recordtime, String useremail) {
		super();
		this.h_fever_record = h_fever_record;
		this.l_fever_record = l_fever_record;
		this.fever_record = fever_record;
		this.recordtime = recordtime;
		this.useremail = useremail;
	}
    
    /**
     * The low and current fields keep their Java defaults of 0.0f, and useremail stays null, so a
     * record built here cannot be told apart from one that really read 0.0.
     */
    public FeverAlarmRecordBean(float h_fever_record, Date recordtime) {
		super();
		this.h_fever_record = h_fever_record;
		this.recordtime = recordtime;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public float getH_fever_record() {
        return h_fever_record;
    }

    public void setH_fever_record(float h_fever_record) {
        this.h_fever_record = h_fever_record;
    }

    public float getL_fever_record() {
        return l_fever_record;
    }

    public void setL_fever_record(float l_fever_record) {
        this.l_fever_record = l_fever_record;
    }

    public float getFever_record() {
        return fever_record;
    }

    public void setFever_record(float fever_record) {
        this.fever_record = fever_record;
    }

    public Date getRecordtime() {
        return recordtime;
    }

    public void setRecordtime(Date recordtime) {
        this.recordtime = recordtime;
    }

    public String getUseremail() {
        return useremail;
    }

    public void setUseremail(String useremail) {
        this.useremail = useremail;
    }
    
}
