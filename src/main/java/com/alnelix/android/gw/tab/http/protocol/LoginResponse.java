/*
 * Holds the server's login reply, which Jackson fills from JSON through annotated setters, and
 * passes it between Android components as a Parcelable. Each JSON key is routed to the setter
 * named in its @JsonProperty. Some setters convert or normalise the value on arrival, such as the
 * "1" flags and the push id, and isEaYn and isKindOfCompany derive answers from the stored fields.
 * writeToParcel and the Parcel constructor must handle the same fields in the same order,
 * including two three-slot boolean arrays and four lists whose elements are the nested Parcelable
 * classes below. Writing also replaces null lists with empty ones on this object, so a parcelled
 * copy never has null lists.
 */
package com.alnelix.android.gw.tab.http.protocol;

import android.os.Parcel;
import android.os.Parcelable;

import com.ixriren.android.common.util.StringUtils;
import com.alnelix.android.gw.tab.c2dm.PushYnData;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Jackson skips the IMAP_IP and IMAP_PORT keys of the reply; no setter claims them, so otherwise
 * they would reach Jackson's unknown-property handling, which by default fails the parse.
 */
@JsonIgnoreProperties( { "IMAP_PORT", "IMAP_IP" } )
public class LoginResponse implements Parcelable
{
	private static final String TAG = StringUtils.getTag(LoginResponse.class);
	
    /** FIELD /////////////////////////////////////////////////////////////////////////////////// */
    private String loginResponseJsonData;
    private String companyID;
    private String deptID;
    private String emailId;
    private String groupId;
    private String userId;
    // True only when the reply carried exactly "1" under UPDOC_YN; see setUpdateDoc.
    private boolean isUpdateDoc;
    private boolean isUpdateNote;
    private boolean isUpdateOrganiz;
    private String companyName;
    // Stays null when the JSON has no COMPANY key; isKindOfCompany treats null and an empty list
    // alike.
    private List<SignCompanyInfo> compList;
    private String positionName;
    private String memberName;
    private List<ContentVersion> contentVersionList;
    private List<DataVersion> dataVersionList;
    
    private String emailAddress;
    private String emailProtocal;
    private String receiveHost;
    private String receivePort;
    private String smtpHost;
    private String smtpPort;
    // These two SSL flags and isPush are bound by Jackson straight to boolean, with no "1" text
    // check like the UP*_YN setters.
    private boolean isSSL_Receive;
    private boolean isSSL_Smtp;
    
    // Never null once setRegPushId has run, because null and the text "null" are both stored as
    // "".
    private String regPushId;
    private boolean isPush;
    // Raw text from EA_YN; isEaYn reads it with a default of true.
    private String eaYn;
    private PushYnData pushYnData;
    
    private String tokenID;

    /** 회사 로고 정보 **/
    private List<LogoData> logoDataList;
    
    
    public String getLoginWebHybridBaseData()
    {
        return loginResponseJsonData;
    }

    // The BaseData value is kept as one unparsed string and is parcelled after tokenID.
    @JsonProperty("BaseData")
    public void setLoginWebHybridBaseData(String loginResponseJsonData)
    {
        this.loginResponseJsonData = loginResponseJsonData;
    }

    public String getCompanyID()
    {
        return companyID;
    }

    @JsonProperty("LoginCompanyID")
    public void setCompanyID(String companyID)
    {
        this.companyID = companyID;
    }

    public String getDeptID()
    {
        return deptID;
    }

    @JsonProperty("LoginDeptID")
    public void setDeptID(String deptID)
    {
        this.deptID = deptID;
    }

    public String getEmailId()
    {
        return emailId;
    }

    @JsonProperty("emailid")
    public void setEmailId(String emailId)
    {
        this.emailId = emailId;
    }

    public String getGroupId()
    {
        return groupId;
    }

    @JsonProperty("grpid")
    public void setGroupId(String groupId)
    {
        this.groupId = groupId;
    }

    public String getUserId()
    {
        return userId;
    }

    @JsonProperty("userid")
    public void setUserId(String userId)
    {
        this.userId = userId;
    }

    public boolean isUpdateDoc()
    {
        return isUpdateDoc;
    }

    @JsonProperty("UPDOC_YN")
    public void setUpdateDoc(String isUpdateDocString)
    {
        // Only the exact string "1" gives true: "1" → true, while "Y", "0", "true" and a null or
        // absent value all give false.
        this.isUpdateDoc = "1".equals(isUpdateDocString) ? true : false;
    }

    public boolean isUpdateNote()
    {
        return isUpdateNote;
    }

    @JsonProperty("UPNOTE_YN")
    public void setUpdateNote(String isUpdateNote)
    {
        // Same "1" rule as setUpdateDoc; this String overload is the one Jackson binds to
        // UPNOTE_YN.
        this.isUpdateNote = "1".equals(isUpdateNote) ? true : false;
    }
    
    // Plain boolean overload for code callers; JSON input arrives through the annotated String
    // overload above.
    public void setUpdateNote(boolean isUpdateNote)
    {
        this.isUpdateNote = isUpdateNote;
    }
    
    public boolean isUpdateOrganiz()
    {
        return isUpdateOrganiz;
    }

    @JsonProperty("UPORGANIZTION_YN")
    public void setUpdateOrganiz(String isUpdateOrganiz)
    {
        // Same "1" rule as setUpdateDoc, bound to UPORGANIZTION_YN.
        this.isUpdateOrganiz = "1".equals(isUpdateOrganiz) ? true : false;
    }
    
    // Boolean overload for code callers, parallel to setUpdateNote(boolean).
    public void setUpdateOrganiz(boolean isUpdateOrganiz)
    {
        this.isUpdateOrganiz = isUpdateOrganiz;
    }
    
    public String getCompanyName()
    {
        return companyName;
    }

    @JsonProperty("NM_COM")
    public void setCompanyName(String companyName)
    {
        this.companyName = companyName;
    }
    
    public String getPositionName()
    {
        return positionName;
    }

    @JsonProperty("NM_POSITION")
    public void setPositionName(String positionName)
    {
        this.positionName = positionName;
    }
    
    public String getMemberName()
    {
        return memberName;
    }

    @JsonProperty("MEM_NM")
    public void setMemberName(String memberName)
    {
        this.memberName = memberName;
    }
    
    public List<SignCompanyInfo> getCompList()
    {
        return compList;
    }

    // Each element of the COMPANY array is built as a SignCompanyInfo through its own annotated
    // setters.
    @JsonProperty("COMPANY")
    public void setCompList(List<SignCompanyInfo> compList)
    {
        this.compList = compList;
    }
    
    public List<ContentVersion> getContentVersionList()
    {
        return contentVersionList;
    }

    @JsonProperty("contentVersion")
    public void setContentVersionList(List<ContentVersion> contentVersionList)
    {
        this.contentVersionList = contentVersionList;
    }

    public List<DataVersion> getDataVersionList()
    {
        return dataVersionList;
    }

    @JsonProperty("DataVersion")
    public void setDataVersionList(List<DataVersion> dataVersionList)
    {
        this.dataVersionList = dataVersionList;
    }
    
    public String getEmailAddress()
    {
        return emailAddress;
    }

    @JsonProperty("Email_Address")
    public void setEmailAddress(String emailAddress)
    {
        this.emailAddress = emailAddress;
    }
    
    public String getEmailProtocal()
    {
        return emailProtocal;
    }

    @JsonProperty("Email_Protocol")
    public void setEmailProtocal(String emailProtocal)
    {
        this.emailProtocal = emailProtocal;
    }
    
    public String getReceiveHost()
    {
        return receiveHost;
    }

    @JsonProperty("Receive_Host")
    public void setReceiveHost(String receiveHost)
    {
        this.receiveHost = receiveHost;
    }
    
    public String getReceivePort()
    {
        return receivePort;
    }

    @JsonProperty("Receive_Port")
    public void setReceivePort(String receivePort)
    {
        this.receivePort = receivePort;
    }
    
    public String getSmtpHost()
    {
        return smtpHost;
    }

    @JsonProperty("Smtp_Host")
    public void setSmtpHost(String smtpHost)
    {
        this.smtpHost = smtpHost;
    }
    
    public String getSmtpPort()
    {
        return smtpPort;
    }

    @JsonProperty("Smtp_Port")
    public void setSmtpPort(String smtpPort)
    {
        this.smtpPort = smtpPort;
    }

    public boolean isSSLReceive()
    {
        return isSSL_Receive;
    }

    // Jackson maps the JSON value straight to boolean, so this setter does no string conversion.
    @JsonProperty("Receive_is_SSL")
    public void setSSLReceive(boolean isSLL)
    {
        this.isSSL_Receive = isSLL;
    }
    
    public boolean isSSLSmtp()
    {
        return isSSL_Smtp;
    }

    @JsonProperty("Smtp_is_SSL")
    public void setSSLSmtp(boolean isSLL)
    {
        this.isSSL_Smtp = isSLL;
    }
    
    // Only the exact text "N" yields false; "Y", a null or absent EA_YN, and any other text such
    // as "n" or "" all yield true.
    public boolean isEaYn()
    {
        if("Y".equals(eaYn))
        {
            return true;
        }
        else if("N".equals(eaYn))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    @JsonProperty("EA_YN")
    public void setEaYn(String eaYn)
    {
        this.eaYn = eaYn;
    }

    public boolean isPush()
    {
        return isPush;
    }

    @JsonProperty("is_Push")
    public void setPush(boolean isPush)
    {
        this.isPush = isPush;
    }

    public PushYnData getPushYnData()
    {
        return pushYnData;
    }

    @JsonProperty("pushYnData")
    public void setPushYnData(PushYnData pushYnData)
    {
        this.pushYnData = pushYnData;
    }

    public String getRegPushId()
    {
        return regPushId;
    }

    @JsonProperty("phone_reg")
    public void setRegPushId(String regPushId)
    {
        this.regPushId = regPushId;
        
        // Swaps both a null argument and the four-letter text "null" for "", so getRegPushId never
        // returns null after this setter runs: "null" → "", "abc" → "abc".
        if(regPushId == null || regPushId.equals("null"))
            this.regPushId = "";
    }
    
    @JsonProperty("TOKEN")
    public void setToken(String token)
    {
        tokenID = token;
    }
    
    public String getToken()
    {
        return tokenID;
    }
    
    // True when at least one COMPANY entry is held; a missing key (null) and an empty array both
    // give false.
    public boolean isKindOfCompany()
    {
        if(compList == null || compList.size() < 1)
        {
            return false;
        }
        
        return true;
    }
    
	/**
     * 회사 로고 정보를 반환한다.
     * 
     * @return {@link LogoData}
     */
    public List<LogoData> getLogoList()
    {
    	// May be null on an object built from JSON without a logoData key; after a Parcel round
    	// trip it is an empty list instead.
    	return logoDataList;
    }
    
    
    /** 회사 로고 정보를 설정한다. **/
    @JsonProperty("logoData")
    public void setLogoList(List<LogoData> logoDataList)
    {
    	this.logoDataList = logoDataList;
    }
    
    
    /** Parcelable implements */
    public static final Parcelable.Creator<LoginResponse> CREATOR = new Parcelable.Creator<LoginResponse>()
    {
        // Delegates to the Parcel constructor, which must consume values in writeToParcel's order.
        public LoginResponse createFromParcel(Parcel in)
        {
            return new LoginResponse(in);
        }

        // Gives an array of the requested size with every slot null, as the Parcelable contract
        // expects.
        public LoginResponse[] newArray(int size)
        {
            return new LoginResponse[size];
        }
    };
    
    /** Constructor */
    public LoginResponse()
    {
    }
    
    // For Parcelable..........................................................................
    public LoginResponse(Parcel source)
    {
        // Reads in exactly writeToParcel's order: five ID strings, three update flags, three
        // names, three lists, six mail-server strings, three more flags, pushYnData, eaYn,
        // tokenID, the base data and the logo list. Any change on one side must be mirrored on the
        // other, or every later field is read from the wrong slot.
        companyID = source.readString();
        deptID = source.readString();
        emailId = source.readString();
        groupId = source.readString();
        userId = source.readString();
        
        // The array length must equal the three values written, because Parcel.readBooleanArray
        // throws when the lengths differ; the slots are doc, note and organisation in that order.
        boolean[] flags = new boolean[3];
        source.readBooleanArray(flags);
        isUpdateDoc = flags[0];
        isUpdateNote = flags[1];
        isUpdateOrganiz = flags[2];
        
        companyName = source.readString();
        positionName = source.readString();
        memberName = source.readString();
        
        // Each list is created empty before readList fills it, so a restored object always has
        // non-null lists. The nested class's loader lets readList rebuild the elements through
        // their CREATOR.
        compList = new ArrayList<LoginResponse.SignCompanyInfo>();
        source.readList(compList, SignCompanyInfo.class.getClassLoader());
        
        contentVersionList = new ArrayList<LoginResponse.ContentVersion>();
        source.readList(contentVersionList, LoginResponse.ContentVersion.class.getClassLoader());
        
        dataVersionList = new ArrayList<LoginResponse.DataVersion>();
        source.readList(dataVersionList, LoginResponse.DataVersion.class.getClassLoader());
        
        emailAddress = source.readString();
        emailProtocal = source.readString();
        receiveHost = source.readString();
        receivePort = source.readString();
        smtpHost = source.readString();
        smtpPort = source.readString();
        
        // Fresh three-slot array for the second group, whose slots are receive SSL, SMTP SSL and
        // push.
        flags = new boolean[3];
        source.readBooleanArray(flags);
        isSSL_Receive = flags[0];
        isSSL_Smtp = flags[1];
        isPush = flags[2];
        
        // Reads the value that writeParcelable stored; the cast matches the PushYnData written
        // there.
        pushYnData = (PushYnData) source.readParcelable(PushYnData.class.getClassLoader());
        
        eaYn = source.readString();
        tokenID = source.readString();
        loginResponseJsonData = source.readString();
        logoDataList = new ArrayList<LoginResponse.LogoData>();
        source.readList(logoDataList, LoginResponse.LogoData.class.getClassLoader());
    }
    
    // Nothing here holds a file descriptor, so the content flags mask is 0.
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order of these writes is the wire format that LoginResponse(Parcel) reads back; keep
        // the two in step.
        dest.writeString(companyID);
        dest.writeString(deptID);
        dest.writeString(emailId);
        dest.writeString(groupId);
        dest.writeString(userId);
        
        // Packed as one array so the reader gets all three flags with a single readBooleanArray of
        // length 3.
        dest.writeBooleanArray(new boolean[]{isUpdateDoc, isUpdateNote, isUpdateOrganiz});
        
        dest.writeString(companyName);
        dest.writeString(positionName);
        dest.writeString(memberName);
        
        // A null list is replaced on this instance itself, not on a copy, so after writing,
        // getCompList returns an empty list instead of null; the same applies to the other lists
        // below.
        if(compList == null)
        {
            compList = new ArrayList<LoginResponse.SignCompanyInfo>();
        }
        dest.writeList(compList);
        
        if(contentVersionList == null)
        {
            contentVersionList = new ArrayList<LoginResponse.ContentVersion>();
        }
        dest.writeList(contentVersionList);
        
        if(dataVersionList == null)
        {
            dataVersionList = new ArrayList<LoginResponse.DataVersion>();
        }
        dest.writeList(dataVersionList);
        
        dest.writeString(emailAddress);
        dest.writeString(emailProtocal);
        dest.writeString(receiveHost);
        dest.writeString(receivePort);
        dest.writeString(smtpHost);
        dest.writeString(smtpPort);
        
        // Slot order is receive SSL, SMTP SSL, push, which is how the constructor unpacks the
        // second array.
        dest.writeBooleanArray(new boolean[]{isSSL_Receive, isSSL_Smtp, isPush});
        
        // Flags 0 asks for a plain write with no return-value handling.
        dest.writeParcelable(pushYnData, 0);
                
        dest.writeString(eaYn);
        dest.writeString(tokenID);
        dest.writeString(loginResponseJsonData);
        
        // Same null-to-empty replacement as the lists above, so the last readList in the
        // constructor always finds a list.
        if(logoDataList == null)
        {
            logoDataList = new ArrayList<LoginResponse.LogoData>();
        }
        dest.writeList(logoDataList);
    }
    
    /**
     * 컴퍼니 정보
     */
    public static class SignCompanyInfo implements Parcelable
    {
        
        /** Parcelable implements */
        public static final Parcelable.Creator<SignCompanyInfo> CREATOR = new Parcelable.Creator<SignCompanyInfo>()
        {
            public SignCompanyInfo createFromParcel(Parcel in)
            {
                return new SignCompanyInfo(in);
            }

            public SignCompanyInfo[] newArray(int size)
            {
                return new SignCompanyInfo[size];
            }
        };
        
        /** Field */
        private String companyId;
        private String companyName;
        private String deptId;
        
        /** Constructor */
        public SignCompanyInfo()
        {
        }
        
        // For Parcelable..........................................................................
        public SignCompanyInfo(Parcel source)
        {
            // Reads companyId, companyName and deptId in the order writeToParcel writes them.
            companyId = source.readString();
            companyName = source.readString();
            deptId = source.readString();
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(companyId);
            dest.writeString(companyName);
            dest.writeString(deptId);
        }
        
        public String getCompanyId()
        {
            return companyId;
        }

        /**
         * Bound to CompanyID inside each element of the parent's COMPANY array.
         */
        @JsonProperty("CompanyID")
        public void setCompanyId(String companyId)
        {
            this.companyId = companyId;
        }

        public String getCompanyName()
        {
            return companyName;
        }

        @JsonProperty("CompanyNM")
        public void setCompanyName(String companyName)
        {
            this.companyName = companyName;
        }
        
        public String getDeptId()
        {
            return deptId;
        }

        @JsonProperty("DeptID")
        public void setDeptId(String deptId)
        {
            this.deptId = deptId;
        }
        
    }
    
    /**
     * 컨텐츠 버전.
     */
    public static class ContentVersion implements Parcelable
    {
        
        /** Parcelable implements */
        public static final Parcelable.Creator<ContentVersion> CREATOR = new Parcelable.Creator<ContentVersion>()
        {
            public ContentVersion createFromParcel(Parcel in)
            {
                return new ContentVersion(in);
            }

            public ContentVersion[] newArray(int size)
            {
                return new ContentVersion[size];
            }
        };
        
        /** Field */
        private String contentType;
        private String version;
        private String path;
        private String contentUrl;
        
        /** Constructor */
        public ContentVersion()
        {
        }
        
        // For Parcelable..........................................................................
        public ContentVersion(Parcel source)
        {
            // Reads contentType, version, path and contentUrl in writeToParcel's order.
            contentType = source.readString();
            version = source.readString();
            path = source.readString();
            contentUrl = source.readString();
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(contentType);
            dest.writeString(version);
            dest.writeString(path);
            dest.writeString(contentUrl);
        }
        
        public String getContentType()
        {
            return contentType;
        }

        /**
         * The contentType key reaches the contentType field through this setter; Jackson matches
         * on the annotation, not on the method name.
         */
        @JsonProperty("contentType")
        public void setCompanyId(String contentType)
        {
            this.contentType = contentType;
        }

        public String getVersion()
        {
            return version;
        }

        @JsonProperty("version")
        public void setVersion(String version)
        {
            this.version = version;
        }

        public String getPath()
        {
            return path;
        }

        @JsonProperty("path")
        public void setPath(String path)
        {
            this.path = path;
        }
        
        public String getContentUrl()
        {
            return contentUrl;
        }

        @JsonProperty("contentUrl")
        public void setContentUrl(String contentUrl)
        {
            this.contentUrl = contentUrl;
        }
        
    } // ==============================================================================================
    
    /**
     * DataVersion
     */
    public static class DataVersion implements Parcelable
    {
        
        /** Parcelable implements */
        public static final Parcelable.Creator<DataVersion> CREATOR = new Parcelable.Creator<DataVersion>()
        {
            public DataVersion createFromParcel(Parcel in)
            {
                return new DataVersion(in);
            }

            public DataVersion[] newArray(int size)
            {
                return new DataVersion[size];
            }
        };
        
        /** Field */
        private String dataType;
        private String version;
        private String dataUrl;
        
        /** Constructor */
        public DataVersion()
        {
        }
        
        // For Parcelable..........................................................................
        public DataVersion(Parcel source)
        {
            // Reads dataType, version and dataUrl in writeToParcel's order.
            dataType = source.readString();
            version = source.readString();
            dataUrl = source.readString();
        }

        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(dataType);
            dest.writeString(version);
            dest.writeString(dataUrl);
        }
        
        public String getDataType()
        {
            return dataType;
        }

        @JsonProperty("dataType")
        public void setDataType(String dataType)
        {
            this.dataType = dataType;
        }

        public String getVersion()
        {
            return version;
        }

        @JsonProperty("version")
        public void setVersion(String version)
        {
            this.version = version;
        }
        
        public String getDataUrl()
        {
            return dataUrl;
        }

        @JsonProperty("dataUrl")
        public void setDataUrl(String dataUrl)
        {
            this.dataUrl = dataUrl;
        }
        
    }
    
    /**
     * 회사 로고 데이터
     */
    public static class LogoData implements Parcelable
    {
        /** Parcelable implements */
        public static final Parcelable.Creator<LogoData> CREATOR = new Parcelable.Creator<LogoData>()
        {
            public LogoData createFromParcel(Parcel in)
            {
                return new LogoData(in);
            }

            public LogoData[] newArray(int size)
            {
                return new LogoData[size];
            }
        };
        
        /** Field */
        @JsonProperty
        private String SKT_ID;
        @JsonProperty
        private String USER_ID;
        @JsonProperty
        private String display_type;
        @JsonProperty
        private String url;
        @JsonProperty
        private String version;



		/**
         * 디폴트 생성자
         */
        public LogoData()
        {
        }

        public LogoData(Parcel source)
        {
        	// Reads the five strings in the same order writeToParcel writes them.
        	SKT_ID = source.readString();
            USER_ID = source.readString();
            display_type = source.readString();
            url = source.readString();
            version = source.readString();
        }


		/** {@inheritDoc} */
        @Override
        public int describeContents()
        {
            return 0;
        }

        /** {@inheritDoc} */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
			dest.writeString(SKT_ID);
            dest.writeString(USER_ID);
            dest.writeString(display_type);
            dest.writeString(url);
            dest.writeString(version);
        }


		/**
         * SKT_ID 값을 반환한다.
         * 
         * @return String
         */
        public String getSktId()
        {
            return SKT_ID;
        }

        /**
         * 표시 구분 값을 반환한다.
         * 
         * @return String
         */
        public String getDisplayType()
        {
        	// Returns "" instead of null, so callers can call string methods on the result: an
        	// absent display_type gives "".
        	return (display_type == null ? "" : display_type);
        }

        /**
         * 로고 URL을 반환한다.
         * 
         * @return String
         */
        public String getLogoURL()
        {
            return url;
        }

        /**
         * 로고 버전을 반환한다.
         * 
         * @return String
         */
        public String getLogoVersion()
        {
            return version;
        }
}
}
