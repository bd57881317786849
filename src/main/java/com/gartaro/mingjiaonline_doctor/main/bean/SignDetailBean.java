/*
 * Holds the detail of one signing record: resident identity and contact strings, the signing
 * period and package fields, organisation, team and doctor strings, and a list of per-item entries
 * held in the inner class. Every accessor stores or returns its field unchanged, so the bean only
 * carries data between whatever fills it and whatever reads it. The outer bean and each inner
 * entry keep their own copies of the organisation, team, doctor and receiver fields, and nothing
 * keeps those copies in step.
 */
package com.gartaro.mingjiaonline_doctor.main.bean;

import java.util.List;

public class SignDetailBean {
	private String packTypeDesc;//签约类型
	private String fdtTypeDesc;//免费:缴费
	private String ecReason;//退约原因
	private String ecMark;//退约标识
	private String ecDate;//退约时间
	/**
	 * Resident fields are all strings, including birthday and card number, so no format or length
	 * is enforced here.
	 */
	private String resId;
	private String resCardtp;
	private String resCardno;
	private String resName;
	private String resSex;
	private String resBirthday;
	private String resMobile;
	private String resPhone;
	/**
	 * rsBdate and rsEdate are strings; nothing here checks their format or their order.
	 */
	private String rsBdate;
	private String rsEdate;
	/**
	 * packType and packTypeDesc are stored separately; setting the code does not refresh the
	 * description.
	 */
	private String packType;
	private String packName;
	private String packExplain;
	private String rsOrgancode;
	private String rsOrganname;
	private String rsTeamcode;
	private String rsTeamname;
	private String doctorName;
	private String doctorMobile;
	private String recMan;
	/**
	 * Independent of packTypeDesc; callers choose which of the two to read.
	 */
	private String residentPackTypeDesc;//	签约类型
	/**
	 * Null until setResidentSignProjectDTOs runs; the element type is the non-static inner class
	 * declared below.
	 */
	private List<ResidentSignProjectDTOs> residentSignProjectDTOs;



	public String getPackTypeDesc() {
		return packTypeDesc;
	}

	public void setPackTypeDesc(String packTypeDesc) {
		this.packTypeDesc = packTypeDesc;
	}

	public String getFdtTypeDesc() {
		return fdtTypeDesc;
	}

	public void setFdtTypeDesc(String fdtTypeDesc) {
		this.fdtTypeDesc = fdtTypeDesc;
	}

	public String getEcReason() {
		return ecReason;
	}

	public void setEcReason(String ecReason) {
		this.ecReason = ecReason;
	}

	public String getEcMark() {
		return ecMark;
	}

	public void setEcMark(String ecMark) {
		this.ecMark = ecMark;
	}

	public String getEcDate() {
		return ecDate;
	}

	public void setEcDate(String ecDate) {
		this.ecDate = ecDate;
	}

	public String getResId() {
		return resId;
	}
	public void setResId(String resId) {
		this.resId = resId;
	}
	public String getResCardtp() {
		return resCardtp;
	}
	public void setResCardtp(String resCardtp) {
		this.resCardtp = resCardtp;
	}
	public String getResCardno() {
		return resCardno;
	}
	public void setResCardno(String resCardno) {
		this.resCardno = resCardno;
	}
	public String getResName() {
		return resName;
	}
	public void setResName(String resName) {
		this.resName = resName;
	}
	public String getResSex() {
		return resSex;
	}
	public void setResSex(String resSex) {
		this.resSex = resSex;
	}
	public String getResBirthday() {
		return resBirthday;
	}
	public void setResBirthday(String resBirthday) {
		this.resBirthday = resBirthday;
	}
	public String getResMobile() {
		return resMobile;
	}
	public void setResMobile(String resMobile) {
		this.resMobile = resMobile;
	}
	public String getResPhone() {
		return resPhone;
	}
	public void setResPhone(String resPhone) {
		this.resPhone = resPhone;
	}
	public String getRsBdate() {
		return rsBdate;
	}
	public void setRsBdate(String rsBdate) {
		this.rsBdate = rsBdate;
	}
	public String getRsEdate() {
		return rsEdate;
	}
	public void setRsEdate(String rsEdate) {
		this.rsEdate = rsEdate;
	}
	public String getPackType() {
		return packType;
	}
	public void setPackType(String packType) {
		this.packType = packType;
	}
	public String getPackName() {
		return packName;
	}
	public void setPackName(String packName) {
		this.packName = packName;
	}
	public String getPackExplain() {
		return packExplain;
	}
	public void setPackExplain(String packExplain) {
		this.packExplain = packExplain;
	}
	public String getRsOrgancode() {
		return rsOrgancode;
	}
	public void setRsOrgancode(String rsOrgancode) {
		this.rsOrgancode = rsOrgancode;
	}
	public String getRsOrganname() {
		return rsOrganname;
	}
	public void setRsOrganname(String rsOrganname) {
		this.rsOrganname = rsOrganname;
	}
	public String getRsTeamcode() {
		return rsTeamcode;
	}
	public void setRsTeamcode(String rsTeamcode) {
		this.rsTeamcode = rsTeamcode;
	}
	public String getRsTeamname() {
		return rsTeamname;
	}
	public void setRsTeamname(String rsTeamname) {
		this.rsTeamname = rsTeamname;
	}

	public String getDoctorName() {
		return doctorName;
	}

	public void setDoctorName(String doctorName) {
		this.doctorName = doctorName;
	}

	public String getDoctorMobile() {
		return doctorMobile;
	}

	public void setDoctorMobile(String doctorMobile) {
		this.doctorMobile = doctorMobile;
	}

	public String getRecMan() {
		return recMan;
	}

	public void setRecMan(String recMan) {
		this.recMan = recMan;
	}

	public String getResidentPackTypeDesc() {
		return residentPackTypeDesc;
	}

	public void setResidentPackTypeDesc(String residentPackTypeDesc) {
		this.residentPackTypeDesc = residentPackTypeDesc;
	}

	/**
	 * Returns the stored list itself, so changes made through it show up in this bean.
	 */
	public List<ResidentSignProjectDTOs> getResidentSignProjectDTOs() {
		return residentSignProjectDTOs;
	}

	/**
	 * Stores the caller's list reference without copying; later edits to that list are visible
	 * here.
	 */
	public void setResidentSignProjectDTOs(List<ResidentSignProjectDTOs> residentSignProjectTOs) {
		this.residentSignProjectDTOs = residentSignProjectTOs;
	}

	/**
	 * Non-static, so every instance belongs to an enclosing SignDetailBean and must be created
	 * through one, for example outer.new ResidentSignProjectDTOs(). Inside it, names such as
	 * rsOrgancode refer to its own fields and shadow the outer ones; the outer values need
	 * SignDetailBean.this.
	 */
	public class ResidentSignProjectDTOs{

		/**
		 * These fields repeat outer names but are separate storage for each entry, so an entry's
		 * organisation and team values can differ from the outer bean's.
		 */
		private String rsOrgancode;// 签约机构代码
		private String rsOrganname;// 签约机构名称
		private String rsTeamcode;// 签约团队代码
		private String rsTeamname;// 签约团队名称
		private String doctorName;// 签约医生姓名
		/**
		 * doctorIdcard exists only on the entries, not on the outer bean.
		 */
		private String doctorIdcard;//签约医生身份证号
		private String recMan;// 签约接待人姓名
		private String recDate;// 签约接待时间
		private String siContent;// 签约项内容
		private String siName;// 签约项名称
		private String spName;// 签约项名称(老人、孕产妇、新生儿、小孩)
		private String ecDate;//重新签约时间

		/**
		 * Like the outer accessors, these do no checking and accept null.
		 */
		public String getSpName() {
			return spName;
		}

		public void setSpName(String spName) {
			this.spName = spName;
		}

		public String getSiName() {
			return siName;
		}

		public void setSiName(String siName) {
			this.siName = siName;
		}

		public String getSiContent() {
			return siContent;
		}

		public void setSiContent(String siContent) {
			this.siContent = siContent;
		}

		public String getRsOrgancode() {
			return rsOrgancode;
		}

		public void setRsOrgancode(String rsOrgancode) {
			this.rsOrgancode = rsOrgancode;
		}

		public String getRsOrganname() {
			return rsOrganname;
		}

		public void setRsOrganname(String rsOrganname) {
			this.rsOrganname = rsOrganname;
		}

		public String getRsTeamcode() {
			return rsTeamcode;
		}

		public void setRsTeamcode(String rsTeamcode) {
			this.rsTeamcode = rsTeamcode;
		}

		public String getRsTeamname() {
			return rsTeamname;
		}

		public void setRsTeamname(String rsTeamname) {
			this.rsTeamname = rsTeamname;
		}

		public String getDoctorIdcard() {
			return doctorIdcard;
		}

		public void setDoctorIdcard(String doctorIdcard) {
			this.doctorIdcard = doctorIdcard;
		}

		public String getDoctorName() {
			return doctorName;
		}

		public void setDoctorName(String doctorName) {
			this.doctorName = doctorName;
		}

		public String getRecMan() {
			return recMan;
		}

		public void setRecMan(String recMan) {
			this.recMan = recMan;
		}

		/**
		 * recDate is a string like the other dates, with no parsing.
		 */
		public String getRecDate() {
			return recDate;
		}

		public void setRecDate(String recDate) {
			this.recDate = recDate;
		}
	}
}
