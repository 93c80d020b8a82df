/*
 * Holds the settings for a WCDMA signal as plain mutable state: an up/down selector plus one
 * downlink and one uplink settings object. The nested classes store most list choices as integer
 * indexes and turn them into labels or numbers through parallel lookup arrays at read time.
 * Several setters also derive dependent values: spreading factor and symbol rate from a slot
 * format, antenna count and transmit mode from a diversity choice, and a scrambling mode code from
 * channel mode plus scrambling choice. Because of this, the order of setter calls matters. Every
 * clone here is Object.clone, so copies share nested objects and arrays with the original.
 */
package cn.net.calnolor.signalgenerator.global;

public class WcdmaControl implements Cloneable{
	/**
	 * Stored as given with no range check; its meaning is left to callers.
	 */
	private  int upDownIndex ;
	/**
	 * Both link objects start as null because no constructor creates them, so callers must set
	 * them before using the getters' results.
	 */
	private DownLinkControl  downLinkControl ;
	private UpLinkControl  upLinkControl ;
	public int getUpDownIndex() {
		return upDownIndex;
	}
	public void setUpDownIndex(int upDownIndex) {
		this.upDownIndex = upDownIndex;
	}

	/**
	 * Object.clone copies field values only, so the copy and the original share the same
	 * DownLinkControl and UpLinkControl instances, and a change made through one is seen through
	 * the other.
	 */
	public Object  clone(){
		WcdmaControl o=null;
		try {
			o=(WcdmaControl)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
	
	/**
	 * Settings for one transport channel, created in groups of three by UpLinkControl. Its index
	 * fields select entries from the public final arrays, and the matching getters resolve them
	 * only when called.
	 */
	public static class DtchControl implements Cloneable{
		private boolean trchState ;
		
		/**
		 * Parallel in order to the label lists in the other classes, so the same index means the
		 * same source everywhere; for example, index 2 is "PN 9".
		 */
		public final String[] data_source = {
				"All 0","All 1","PN 9","PN 11","PN 15","PN 16","PN 20","PN 21","PN 23"
			} ;
		
		/**
		 * Holds a single entry, so index 0 is the only value of trchTtiIndex that getTti can
		 * resolve.
		 */
		public final int[]    tti ={
				10
		};
		
		/**
		 * The last entry, 0, is the choice for no CRC; for example, index 3 resolves to 24 bits.
		 */
		public final int[] size_of_crc =  {8,12,16,24,0};
		
		public final String[] error_protection = {"1/2 Conv","1/3 Conv","turbo","0"};
		
		/**
		 * Indexes into data_source; setting it does no range check, so an out-of-range value only
		 * fails when getDataSource reads the array.
		 */
		private int trchDataSourceIndex ;
		
		private int trchTtiIndex ;
		
		private int trchTb ;
		
		private int trchTbSize ;
		
		private int trchCrcIndex ;
		
		private int trchErrorProtectionIndex ;
		
		private int trchRm ;
		
		private boolean trchInter1State ;
		
		private boolean trchInter2State ;
		/**
		 * Any index getter here throws ArrayIndexOutOfBoundsException when the stored index is
		 * outside its table, because setters accept any int.
		 */
		public String getDataSource(){
			return this.data_source[trchDataSourceIndex];
		}
		
		public int getTti(){
			return this.tti[trchTtiIndex] ;
		}
		
		public int getSizeOfCrc(){
			return this.size_of_crc[trchCrcIndex];
		}
		
		public String getErrorProtection(){
			return this.error_protection[trchErrorProtectionIndex];
		}

		public boolean isTrchState() {
			return trchState;
		}

		public void setTrchState(boolean trchState) {
			this.trchState = trchState;
		}

		public int getTrchDataSourceIndex() {
			return trchDataSourceIndex;
		}

		public void setTrchDataSourceIndex(int trchDataSourceIndex) {
			this.trchDataSourceIndex = trchDataSourceIndex;
		}

		public int getTrchTtiIndex() {
			return trchTtiIndex;
		}

		public void setTrchTtiIndex(int trchTtiIndex) {
			this.trchTtiIndex = trchTtiIndex;
		}

		public int getTrchTb() {
			return trchTb;
		}

		public void setTrchTb(int trchTb) {
			this.trchTb = trchTb;
		}

		public int getTrchTbSize() {
			return trchTbSize;
		}

		public void setTrchTbSize(int trchTbSize) {
			this.trchTbSize = trchTbSize;
		}

		public int getTrchCrcIndex() {
			return trchCrcIndex;
		}

		public void setTrchCrcIndex(int trchCrcIndex) {
			this.trchCrcIndex = trchCrcIndex;
		}

		public int getTrchErrorProtectionIndex() {
			return trchErrorProtectionIndex;
		}

		public void setTrchErrorProtectionIndex(int trchErrorProtectionIndex) {
			this.trchErrorProtectionIndex = trchErrorProtectionIndex;
		}

		public int getTrchRm() {
			return trchRm;
		}

		public void setTrchRm(int trchRm) {
			this.trchRm = trchRm;
		}

		public boolean isTrchInter1State() {
			return trchInter1State;
		}

		public void setTrchInter1State(boolean trchInter1State) {
			this.trchInter1State = trchInter1State;
		}

		public boolean isTrchInter2State() {
			return trchInter2State;
		}

		public void setTrchInter2State(boolean trchInter2State) {
			this.trchInter2State = trchInter2State;
		}
		
		/**
		 * A shallow field copy, so the public final lookup arrays are shared between copies; the
		 * primitive settings become independent.
		 */
		public Object  clone(){
			DtchControl o=null;
			try {
				o=(DtchControl)super.clone();
			} catch (CloneNotSupportedException e) {
				e.printStackTrace();
			}
			return o;
		}
	}

	/**
	 * Downlink settings for nine channel kinds. Each channel has its own named power and enable
	 * fields. Separately, the powers and channelTypeEnableState arrays are indexed by
	 * channelTypeIndex in the order of channel_type. The named fields and the arrays are never
	 * synchronised with each other, except that the xxxState accessors read and write
	 * channelTypeEnableState directly.
	 */
	public static class DownLinkControl implements Cloneable{
		private double pcpichPower ;
		private double scpichPower ;
		private double pschPower ;
		private double sschPower ;
		private double pccpchPower ;
		private double sccpchPower ;
		private double pichPower ;
		private double aichPower ;
		private double dpchPower ;
		private int antennaNo;
		private int txMode;
		
		private boolean pcpichEnable ;
		private boolean scpichEnable ;
		private boolean pschEnable ;
		private boolean sschEnable ;
		private boolean pccpchEnable ;
		private boolean sccpchEnable ;
		private boolean pichEnable ;
		private boolean aichEnable ;
		private boolean dpchEnable ;
		
		private int pageIndicatorsIndex ;
		private int diversityIndex ;
		private int channelTypeIndex ;
		
		private int pichChannelCode ;
		private int aichChannelCode ;
		/**
		 * Text whose characters getAich returns; null is allowed and handled there.
		 */
		private String aichStr ; 
		
		private int dpchSlotFormat ;
		
		private int dpchChannelCode ;
		private int dpchTfci ;
		private int dpchTpcSourceIndex ;
		/**
		 * Derived only by setDpchSlotFormat; it starts at 0 until a slot format from the table is
		 * set.
		 */
		private int dpchSf ;
		/**
		 * Also derived only by setDpchSlotFormat, and it tracks dpchSf: each halving of the
		 * spreading factor doubles the rate.
		 */
		private double dpchSymbolRate ;
		private int pichDataSourceIndex ;
		private int dpchDataSourceIndex ;
		private int dpchTb ;
		private int dpchTbSize ;
		private int dpchCrcIndex ;
		private int dpchErrorIndex ;
		private boolean dpchInter2Enable ;
		private int pccpchChannelCode ;
		private int pccpchTbSize ;
		private int pccpchDataSourceIndex ;
		private int pccpchCrcIndex ;
		private boolean pccpchCodingEnable ;
		private boolean pccpchInter2Enable ;
		private int sccpchSlotFormat ;
		private int sccpchChannelCode ;
		/**
		 * Derived only by setSccpchSlotFormat, in the same way as dpchSf.
		 */
		private int sccpchSf;
		private double sccpchSymbolRate;
		private int sccpchDataSourceIndex ;
		private int sccpchTfci ;
		
		private int pScramID ;
		private int sScramID ;
		public final String[] data_source = {
				"All 0","All 1","PN 9","PN 11","PN 15","PN 16","PN 20","PN 21","PN 23"
			} ;
			/**
			 * Parallel to data_source and turned into numbers by the get…Prbs methods; for
			 * example, index 4 means "PN 15" and resolves to 15, and index 0 ("All 0") resolves to
			 * 0.
			 */
			private final int[] prbs_type = {
					0,1,9,11,15,16,20,21,23
					};
			public final int[] page_indicators = {
					18,36,72,144
					} ;
			
			public final String[] diversity_type = {
					"Single Antenna","Antenna 1 of 2","Antenna 2 of 2"
					} ;
			public final String[] channel_type = {
					"P-CPICH","S-CPICH","P-SCH","S-SCH","P-CCPCH","S-CCPCH","PICH","AICH","DPCH"
				} ;
			/**
			 * Sized and ordered to match channel_type, so index 8 is DPCH. Getters return this
			 * array itself, so callers can change the state.
			 */
			private boolean[] channelTypeEnableState = new boolean[channel_type.length] ;
			/**
			 * Per-channel power addressed only through channelTypeIndex by setPower and getPower.
			 * It is kept apart from fields such as pcpichPower.
			 */
			private double[] powers = new double[channel_type.length] ;
			
			/**
			 * By default only P-CPICH, P-SCH, S-SCH and P-CCPCH (indexes 0, 2, 3 and 4 of
			 * channel_type) are enabled in the state array; every named enable flag still starts
			 * false.
			 */
			public DownLinkControl(){
				channelTypeEnableState[4] = true ;
				channelTypeEnableState[3] = true ;
				channelTypeEnableState[2] = true ;
				channelTypeEnableState[0] = true ;
			}
			
			public int getPccpchPrbs(){
				return this.prbs_type[pccpchDataSourceIndex] ;
			}
			
			public int getSccpchPrbs(){
				return this.prbs_type[sccpchDataSourceIndex] ;
			}
			
			public int getPichPrbs(){
				return this.prbs_type[pichDataSourceIndex] ;
			}

			public int getDpchPrbs(){
				return this.prbs_type[dpchDataSourceIndex] ;
			}
			public int getPageIndicators(){
				return this.page_indicators[pageIndicatorsIndex];
			}
			
			public String getDiversity(){
				return this.diversity_type[diversityIndex];
			}
			
			public String getChannelType(){
				return this.channel_type[channelTypeIndex];
			}
			/**
			 * Reads the state of the channel currently selected by channelTypeIndex, so
			 * setChannelTypeIndex must be called first to address a specific channel.
			 */
			public boolean getEnableState (){
				return this.channelTypeEnableState[channelTypeIndex] ;
			}
			
			
			/**
			 * Returns the live array, so any writes by the caller change this object's channel
			 * states directly.
			 */
			public boolean[] getChannelTypeEnableState() {
				return channelTypeEnableState;
			}
		
			/**
			 * Writes into the slot of the currently selected channel; changing channelTypeIndex
			 * afterwards moves later calls to another slot.
			 */
			public void setPower(double p){
				this.powers[channelTypeIndex] = p ;
			}
			
			public double getPower (){
				return this.powers[channelTypeIndex];
			}
			
			public String getPccpchDataSource(){
				return this.data_source[pccpchDataSourceIndex] ;
			}
			
			
			public String getSccpchDataSource(){
				return this.data_source[sccpchDataSourceIndex] ;
			}
			
			public String getPichDataSource(){
				return this.data_source[pichDataSourceIndex];
			}
			
			public String getDpchDataSource(){
				return this.data_source[dpchDataSourceIndex] ;
			}

			/**
			 * Shared by the P-CCPCH and DPCH CRC getters; each uses its own index into it.
			 */
			public final int[] size_of_crc =  {8,12,16,24,0};
			public int getPccpchCrc(){
				return this.size_of_crc[pccpchCrcIndex] ;
			}
			public final String[] dpch_error_protection = {"1/2 Conv","1/3 Conv","Turbo","0"};
			/**
			 * Always returns the same label and ignores every index field.
			 */
			public String getPccpchError(){
				return "1/2 Conv" ;
			}
			public final String[] dpch_tpc_source = {"All 0","All 1"} ;

			public String getDpchTpcSource(){
				return this.dpch_tpc_source[dpchTpcSourceIndex] ;
			}
			
			public int getDpchCrc(){
				return this.size_of_crc[dpchCrcIndex] ;
			}
			
			public String getDpchError(){
				return this.dpch_error_protection[dpchErrorIndex];
			}
			public int getChannelTypeIndex() {
				return channelTypeIndex;
			}

			public void setChannelTypeIndex(int channelTypeIndex) {
				this.channelTypeIndex = channelTypeIndex;
				
			}
			

			public boolean isPccpchCodingEnable() {
				return pccpchCodingEnable;
			}

			public void setPccpchCodingEnable(boolean pccpchCordEnable) {
				this.pccpchCodingEnable = pccpchCordEnable;
			}
			
			public boolean isPccpchInter2Enable() {
				return pccpchInter2Enable;
			}

			public void setPccpchInter2Enable(boolean pccpchInter2Enable) {
				this.pccpchInter2Enable = pccpchInter2Enable;
			}
			
			
			

			public int getpScramID() {
				return pScramID;
			}

			public void setpScramID(int pScramID) {
				this.pScramID = pScramID;
			}

			public int getsScramID() {
				return sScramID;
			}

			public void setsScramID(int sScramID) {
				this.sScramID = sScramID;
			}

			//下面是get集合
			public int getPageIndicatorsIndex() {
				return pageIndicatorsIndex;
			}

			public void setPageIndicatorsIndex(int pageIndicatorsIndex) {
				this.pageIndicatorsIndex = pageIndicatorsIndex;
			}

			public int getDiversityIndex() {
				return diversityIndex;
			}

			/**
			 * Stores the index and also overwrites txMode and antennaNo. For example, 0 gives mode
			 * 0 and 1 antenna, 1 gives mode 1 and 1 antenna, and 2 gives mode 1 and 2 antennas.
			 * Any other value falls back to mode 0 and 1 antenna, but the raw index is still
			 * stored, so getDiversity would then throw.
			 */
			public void setDiversityIndex(int diversityIndex) {
				this.diversityIndex = diversityIndex;
				switch (this.diversityIndex){
				case 0:
					//无分集
					txMode = 0 ;
					antennaNo = 1;
					break;
				case 1:
					//发射模式1
					txMode = 1 ;
					antennaNo = 1;
					
					break;
				case 2:
					//发射模式1
					txMode = 1 ;
					antennaNo = 2;
					break;
				default:
					txMode = 0 ;
					antennaNo = 1;
					
					break;
				}
				
			}

			public int getTxMode() {
				return txMode;
			}

			/**
			 * Sets the mode directly without updating diversityIndex; a later setDiversityIndex
			 * call overwrites this value.
			 */
			public void setTxMode(int txMode) {
				this.txMode = txMode;
			}

			public int getAntennaNo() {
				return antennaNo;
			}

			public void setAntennaNo(int antennaNo) {
				this.antennaNo = antennaNo;
			}

			public double getPcpichPower() {
				return pcpichPower;
			}

			public void setPcpichPower(double pcpichPower) {
				this.pcpichPower = pcpichPower;
			}

			public double getScpichPower() {
				return scpichPower;
			}

			public void setScpichPower(double scpichPower) {
				this.scpichPower = scpichPower;
			}

			public double getPschPower() {
				return pschPower;
			}

			public void setPschPower(double pschPower) {
				this.pschPower = pschPower;
			}

			public double getSschPower() {
				return sschPower;
			}

			public void setSschPower(double sschPower) {
				this.sschPower = sschPower;
			}

			public double getPccpchPower() {
				return pccpchPower;
			}

			public void setPccpchPower(double pccpchPower) {
				this.pccpchPower = pccpchPower;
			}

			public double getSccpchPower() {
				return sccpchPower;
			}

			public void setSccpchPower(double sccpchPower) {
				this.sccpchPower = sccpchPower;
			}

			public double getPichPower() {
				return pichPower;
			}

			public void setPichPower(double pichPower) {
				this.pichPower = pichPower;
			}

			public double getAichPower() {
				return aichPower;
			}

			public void setAichPower(double aichPower) {
				this.aichPower = aichPower;
			}

			public double getDpchPower() {
				return dpchPower;
			}

			public void setDpchPower(double dpchPower) {
				this.dpchPower = dpchPower;
			}

			public boolean isPcpichEnable() {
				return pcpichEnable;
			}

			public void setPcpichEnable(boolean pcpichEnable) {
				this.pcpichEnable = pcpichEnable;
			}

			public boolean isScpichEnable() {
				return scpichEnable;
			}

			public void setScpichEnable(boolean scpichEnable) {
				this.scpichEnable = scpichEnable;
			}

			public boolean isPschEnable() {
				return pschEnable;
			}

			public void setPschEnable(boolean pschEnable) {
				this.pschEnable = pschEnable;
			}

			public boolean isSschEnable() {
				return sschEnable;
			}

			public void setSschEnable(boolean sschEnable) {
				this.sschEnable = sschEnable;
			}

			public boolean isPccpchEnable() {
				return pccpchEnable;
			}

			public void setPccpchEnable(boolean pccpchEnable) {
				this.pccpchEnable = pccpchEnable;
			}

			public boolean isSccpchEnable() {
				return sccpchEnable;
			}

			public void setSccpchEnable(boolean sccpchEnable) {
				this.sccpchEnable = sccpchEnable;
			}

			public boolean isPichEnable() {
				return pichEnable;
			}

			public void setPichEnable(boolean pichEnable) {
				this.pichEnable = pichEnable;
			}

			public boolean isAichEnable() {
				return aichEnable;
			}

			public void setAichEnable(boolean aichEnable) {
				this.aichEnable = aichEnable;
			}

			public boolean isDpchEnable() {
				return dpchEnable;
			}

			public void setDpchEnable(boolean dpchEnable) {
				this.dpchEnable = dpchEnable;
			}

			/**
			 * The xxxState accessors read and write the shared channelTypeEnableState array by
			 * fixed position. They are independent of the xxxEnable boolean fields above.
			 */
			public boolean isPcpichState() {
				return channelTypeEnableState[0] ;
			}

			public void setPcpichState(boolean pcpichState) {
				this.channelTypeEnableState[0] = pcpichState;
			}

			public boolean isScpichState() {
				return channelTypeEnableState[1] ;
			}

			public void setScpichState(boolean scpichState) {
				this.channelTypeEnableState[1] = scpichState;
			}

			public boolean isPschState() {
				return channelTypeEnableState[2] ;
			}

			public void setPschState(boolean pschState) {
				this.channelTypeEnableState[2] = pschState;
			}

			public boolean isSschState() {
				return channelTypeEnableState[3] ;
			}

			public void setSschState(boolean sschState) {
				this.channelTypeEnableState[3] = sschState;
			}

			public boolean isPccpchState() {
				return channelTypeEnableState[4] ;
			}

			public void setPccpchState(boolean pccpchState) {
				this.channelTypeEnableState[4] = pccpchState;
			}

			public boolean isSccpchState() {
				return channelTypeEnableState[5] ;
			}

			public void setSccpchState(boolean sccpchState) {
				this.channelTypeEnableState[5] = sccpchState;
			}

			public boolean isPichState() {
				return channelTypeEnableState[6] ;
			}

			public void setPichState(boolean pichState) {
				this.channelTypeEnableState[6] = pichState;
			}

			public boolean isAichState() {
				return channelTypeEnableState[7] ;
			}

			public void setAichState(boolean aichState) {
				this.channelTypeEnableState[7] = aichState;
			}

			public boolean isDpchState() {
				return channelTypeEnableState[8] ;
			}

			public void setDpchState(boolean dpchState) {
				this.channelTypeEnableState[8] = dpchState;
			}
			
			

			public int getPichDataSourceIndex() {
				return pichDataSourceIndex;
			}

			public void setPichDataSourceIndex(int pichDataSourceIndex) {
				this.pichDataSourceIndex = pichDataSourceIndex;
			}

			public int getAichChannelCode() {
				return aichChannelCode;
			}

			public void setAichChannelCode(int aichChannelCode) {
				this.aichChannelCode = aichChannelCode;
			}

			public int getPichChannelCode() {
				return pichChannelCode;
			}

			public void setPichChannelCode(int pichChannelCode) {
				this.pichChannelCode = pichChannelCode;
			}
			
			public String getAichStr(){
				return this.aichStr;
			}
			
			public void setAichStr(String aichStr){
				this.aichStr = aichStr ;
			}
			
			/**
			 * When aichStr is null this returns four '\0' characters; otherwise it returns one
			 * character per character of the string, whatever its length.
			 */
			public char[] getAich(){
				return aichStr!=null ? this.aichStr.toCharArray(): new char[4] ;
			}

			public int getDpchSlotFormat() {
				return dpchSlotFormat;
			}

			/**
			 * Maps the slot format to a spreading factor and a symbol rate, both halving or
			 * doubling together. For example, formats 0–1 give SF 512 at 7.5 (15/2.0, so not
			 * integer division), format 12 gives SF 64 at 60, and format 16 gives SF 4 at 960. A
			 * format outside 0–16 matches no case and leaves the previous SF and rate unchanged.
			 */
			public void setDpchSlotFormat(int dpchSlotFormat) {
				this.dpchSlotFormat = dpchSlotFormat;
				switch(this.dpchSlotFormat){
				case 0:
				case 1:
					this.dpchSf = 512;
					this.dpchSymbolRate = 15/2.0 ;
					
					break;
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					this.dpchSf = 256;
					this.dpchSymbolRate = 15;
					
					break;
				case 8:
				case 9:
				case 10:
				case 11:
					this.dpchSf = 128;
					this.dpchSymbolRate = 30;
					
					break;
				case 12:
					this.dpchSf = 64;
					this.dpchSymbolRate = 60;
					
					break;
				case 13:
					this.dpchSf = 32;
					this.dpchSymbolRate = 120 ;
					
					break;
				case 14:
					this.dpchSf = 16;
					this.dpchSymbolRate = 240 ;
					
					break;
				case 15:
					this.dpchSf = 8;
					this.dpchSymbolRate = 480 ;
					
					break;
				case 16:
					this.dpchSf = 4;
					this.dpchSymbolRate = 960 ;
					
					break;
				}
				
				//信道码超过最大值时取最大值
				if(this.dpchChannelCode > this.dpchSf-1){
					this.dpchChannelCode = this.dpchSf-1 ;
				}
			}
			
			/**
			 * Derived from the current SF, so it is -1 until a valid slot format has been set.
			 */
			public int getDpchChannelCodeMax(){
				return this.dpchSf-1;
			}

			public int getDpchSf() {
				return dpchSf;
			}

			public double getDpchSymbolRate() {
				return dpchSymbolRate;
			}

			public int getDpchChannelCode() {
				return dpchChannelCode;
			}

			public void setDpchChannelCode(int dpchChannelCode) {
				this.dpchChannelCode = dpchChannelCode;
			}

			public int getDpchTfci() {
				return dpchTfci;
			}

			public void setDpchTfci(int dpchTfci) {
				this.dpchTfci = dpchTfci;
			}

			public int getDpchTpcSourceIndex() {
				return dpchTpcSourceIndex;
			}

			public void setDpchTpcSourceIndex(int dpchTpcSourceIndex) {
				this.dpchTpcSourceIndex = dpchTpcSourceIndex;
			}

			

			public int getDpchDataSourceIndex() {
				return dpchDataSourceIndex;
			}

			public void setDpchDataSourceIndex(int dpchDataSourceIndex) {
				this.dpchDataSourceIndex = dpchDataSourceIndex;
			}

			public int getDpchTb() {
				return dpchTb;
			}

			public void setDpchTb(int dpchTb) {
				this.dpchTb = dpchTb;
			}

			public int getDpchTbSize() {
				return dpchTbSize;
			}

			public void setDpchTbSize(int dpchTbSize) {
				this.dpchTbSize = dpchTbSize;
			}

			public int getDpchCrcIndex() {
				return dpchCrcIndex;
			}

			public void setDpchCrcIndex(int dpchCrcIndex) {
				this.dpchCrcIndex = dpchCrcIndex;
			}

			public int getDpchErrorIndex() {
				return dpchErrorIndex;
			}

			public void setDpchErrorIndex(int dpchErrorIndex) {
				this.dpchErrorIndex = dpchErrorIndex;
			}

			public boolean isDpchInter2Enable() {
				return dpchInter2Enable;
			}

			public void setDpchInter2Enable(boolean dpchInter2Enable) {
				this.dpchInter2Enable = dpchInter2Enable;
			}

			public int getPccpchDataSourceIndex() {
				return pccpchDataSourceIndex;
			}

			public void setPccpchDataSourceIndex(int pccpchDataSourceIndex) {
				this.pccpchDataSourceIndex = pccpchDataSourceIndex;
			}

			public int getPccpchChannelCode() {
				return pccpchChannelCode;
			}

			public void setPccpchChannelCode(int pccpchChannelCode) {
				this.pccpchChannelCode = pccpchChannelCode;
			}

			public int getPccpchTbSize() {
				return pccpchTbSize;
			}

			public void setPccpchTbSize(int pccpchTbSize) {
				this.pccpchTbSize = pccpchTbSize;
			}

			public int getPccpchCrcIndex() {
				return pccpchCrcIndex;
			}

			public void setPccpchCrcIndex(int pccpchCrcIndex) {
				this.pccpchCrcIndex = pccpchCrcIndex;
			}

			public int getSccpchSlotFormat() {
				return sccpchSlotFormat;
			}

			/**
			 * Works like the DPCH mapping but over formats 0–17. For example, format 9 gives SF 64
			 * at 60 and format 17 gives SF 4 at 960. A format outside this range leaves the
			 * previous SF and rate unchanged.
			 */
			public void setSccpchSlotFormat(int sccpchSlotFormat) {
				this.sccpchSlotFormat = sccpchSlotFormat;
				switch(sccpchSlotFormat){
					case 0:
					case 1:
					case 2:
					case 3:
						this.sccpchSf = 256;
						this.sccpchSymbolRate = 15;
						
						break;
					case 4:
					case 5:
					case 6:
					case 7:
						this.sccpchSf = 128;
						this.sccpchSymbolRate = 30;
						
						break;
					case 8:
					case 9:
						this.sccpchSf = 64;
						this.sccpchSymbolRate = 60;
						
						break;
					case 10:
					case 11:
						this.sccpchSf = 32;
						this.sccpchSymbolRate = 120;
						
						break;
					case 12:
					case 13:
						this.sccpchSf = 16;
						this.sccpchSymbolRate = 240;
						
						break;
					case 14:
					case 15:
						this.sccpchSf = 8;
						this.sccpchSymbolRate = 480;
						
						break;
					case 16:
					case 17:
						this.sccpchSf = 4;
						this.sccpchSymbolRate = 960;
						break;
					}
				
				//信道码超过最大值时取最大值
				if(this.sccpchChannelCode > this.sccpchSf-1){
					this.sccpchChannelCode = this.sccpchSf-1 ;
				}
			}
			
			public int getSccpchChannelCodeMax(){
				return this.sccpchSf-1;
			}

			public int getSccpchSf() {
				return sccpchSf;
			}

			public double getSccpchSymbolRate() {
				return sccpchSymbolRate;
			}

			public int getSccpchTfci() {
				return sccpchTfci;
			}

			public void setSccpchTfci(int sccpchTfci) {
				this.sccpchTfci = sccpchTfci;
			}

			public int getSccpchChannelCode() {
				return sccpchChannelCode;
			}

			public void setSccpchChannelCode(int sccpchChannelCode) {
				this.sccpchChannelCode = sccpchChannelCode;
			}

			public int getSccpchDataSourceIndex() {
				return sccpchDataSourceIndex;
			}

			public void setSccpchDataSourceIndex(int sccpchDataSourceIndex) {
				this.sccpchDataSourceIndex = sccpchDataSourceIndex;
			}
			
			/**
			 * The copy shares the powers and channelTypeEnableState arrays with the original, so
			 * enabling a channel or setting a per-index power on one also changes the other.
			 */
			public Object  clone(){
				DownLinkControl o=null;
				try {
					o=(DownLinkControl)super.clone();
				} catch (CloneNotSupportedException e) {
					e.printStackTrace();
				}
				return o;
			}

		
	}
	
	
	/**
	 * Uplink settings. It covers the DPCCH/DPDCH or PRACH mode, scrambling, and three transport
	 * channels, of which one is selected at a time. The selected index, dtchSelectedIndex, is used
	 * by the DTCH getters and setters, and chModeIndex changes what the scrambling choices mean.
	 */
	public static class UpLinkControl implements Cloneable{
		
		
		private  int chModeIndex;
		private  int scramblingModeIndex; 
		private int scramblingCode ;
		/**
		 * 记录DPCCH的信号类型，0：DPCCH+DPDCH       1：PRACH Standard         2：PRACH Preamble Only
		 */
		public final String[ ] ch_mode = {"DPCCH+DPDCH","PRACH Standard","PRACH Preamble Only"} ;
		
		/**
		 * Not final because setChModeIndex swaps in a shorter list for the PRACH modes; this
		 * shifts what each scrambling index means.
		 */
		public String[] scrambling_mode = {"Long Scrambling Code","Short Scrambling Code","Off"} ;
		
		public final int[] dpcch_slot_format = {0,1,2,3,4};
		private int dpcchSlotFormatIndex ;
		
		private double dpcchPower ;
		
		private int dpcchTfci ;
		
		public final String[] dpcch_tpc_fbi_source = {"All 0" , "All 1"} ;
		
		private int dpcchTpcSourceIndex ;
		
		private int dpcchFbiSourceIndex ;
		
		public final String[] dpdch_symbol_rate = {"15 ksps" , "30 ksps","60 ksps","120 ksps","240 ksps","480 ksps","960 ksps","2*960 ksps","3*960 ksps","4*960 ksps","5*960 ksps","6*960 ksps"} ;
		
		private int dpdchSymbolRateIndex ;
		
		private double dpdchPower ;
		
		public final int[] prach_slot_format = {0,1,2,3} ;
		
		private int prachSlotFormatIndex ;
		
		private double prachPrePower ;
		
		private int prachTfci ;
		
		private double prachControlPower ;
		
		private double prachDataPower ;
	
		private int prachSignature ;
		
		private int prachPreRepetition ;
		
		
		
		public final String[]  prach_data_source  = {"All 0","All 1","PN 9","PN 11","PN 15","PN 16","PN 20","PN 21","PN 23"} ;
		
		private boolean prachCodingState ;
		
		private int prachDataSourceIndex ;
		
		public final String[] prach_coding_type = {"RACH RMC(TB size 168 bit)","RACH RMC(TB size 360 bit)"} ;
		
		
		
		
		
		public final String[] dtch_type = 
			{
				"DTCH1","DTCH2", "DTCH3"
				
			};
		
		/**
		 * One settings object per entry of dtch_type, created in the constructor.
		 */
		private DtchControl[] dtchControls = new DtchControl[3];
		private int dtchSelectedIndex;
		/**
		 * Whether each of the three transport channels is enabled. setDtchState keeps at least one
		 * entry true.
		 */
		private boolean[] dtchEnableState = new boolean[3];
		/**
		 * A code derived from chModeIndex and scramblingModeIndex. It always uses the positions of
		 * the full three-entry list, so 2 means Off in every mode.
		 */
		private int scramMode ;
		private int prachMsgLength ;
		private int prachCodingTypeIndex ;
		
		
		/**
		 * Every transport channel starts with the same settings: data source index 2 ("PN 9"), TTI
		 * 10, one block of 24 bits, an 8-bit CRC, "1/2 Conv", both interleavers on, and RM 1. Only
		 * DTCH1 starts enabled, and only its trchState is set true; the others keep the default
		 * false.
		 */
		public UpLinkControl(){
			dtchEnableState[0] = true ;
			dtchEnableState[1] = false ;
			dtchEnableState[2] = false ;
			for(int i=0 ; i< dtchControls.length; i++){
				dtchControls[i] = new DtchControl() ;
				dtchControls[i].setTrchDataSourceIndex(2) ;
				dtchControls[i].setTrchTtiIndex(0) ; //对应的时间10
				dtchControls[i].setTrchTb( 1);
				dtchControls[i].setTrchTbSize(24) ; 
				dtchControls[i].setTrchCrcIndex(0);
				dtchControls[i].setTrchErrorProtectionIndex(0);
				dtchControls[i].setTrchInter1State(true);
				dtchControls[i].setTrchInter2State(true);
				dtchControls[i].setTrchRm(1);
			}
			dtchSelectedIndex = 0 ;
			this.getDtchControl().setTrchState(true);
		}
		
		public  DtchControl[]  getDtchControls(){
			return this.dtchControls ;
		}
		/**
		 * Returns the settings of whichever DTCH dtchSelectedIndex points to, so it must be in
		 * 0–2.
		 */
		public   DtchControl getDtchControl() {
			
			return this.dtchControls[dtchSelectedIndex];
		}

	/**
	 * Applies the state to the selected DTCH, then counts the disabled entries. If all three are
	 * off, the selected one is turned back on. For example, if only DTCH1 is on and it is
	 * selected, setting false gives a count of 3 and forces it to true. The final value is copied
	 * into that DtchControl's trchState, so both flags stay in step for the selected channel.
	 */
	public void setDtchState(boolean state){
		this.dtchEnableState[dtchSelectedIndex] = state ;
		int disabledCount = 0 ;
		for(boolean enabled : dtchEnableState){
			if(!enabled){
				disabledCount++ ;
			}
		}
		//至少保留一个DTCH开启
		if(disabledCount == 3){
			this.dtchEnableState[dtchSelectedIndex] = true ;
		}
		this.getDtchControl().setTrchState(this.dtchEnableState[dtchSelectedIndex]);
	}

	public boolean  getDtchState(){
		return  this.dtchEnableState[dtchSelectedIndex];
	}

	/**
	 * Returns the live array, so any writes by the caller change this object's state directly.
	 */
	public boolean[] getDtchEnableState() {
		return dtchEnableState;
	}

	public  String getDtchType(){
		return this.dtch_type[dtchSelectedIndex];
	}

	public String getChMode(){
		return this.ch_mode[chModeIndex];
	}
	
	public String getScramblingMode(){
		return this.scrambling_mode[this.scramblingModeIndex];
	}

	public int getDpcchSlotFormat() {
		return dpcch_slot_format[dpcchSlotFormatIndex];
	}

	public String getDpcchTpcSource() {
		return this.dpcch_tpc_fbi_source[dpcchTpcSourceIndex] ;
	}

	public String getDpcchFbiSource() {
		return this.dpcch_tpc_fbi_source[dpcchFbiSourceIndex] ;
	}

	public String getDpdchSymbolRate() {
		return this.dpdch_symbol_rate[dpdchSymbolRateIndex] ;
	}

	public int getPrachSlotFormat() {
		return prach_slot_format[prachSlotFormatIndex];
	}
	public String getPrachCodingType() {
		return this.prach_coding_type[prachCodingTypeIndex];
	}

	public String getPrachDataSource() {
		return this.prach_data_source[prachDataSourceIndex] ;
	}
	public int getScramblingCode() {
		return scramblingCode;
	}

	public void setScramblingCode(int scramblingCode) {
		this.scramblingCode = scramblingCode;
	}
	
	
	

	public int getDtchSelectedIndex() {
		return dtchSelectedIndex;
	}

	/**
	 * Not range-checked. A value outside 0–2 makes every DTCH accessor that uses it throw.
	 */
	public void setDtchSelectedIndex(int dtchSelectedIndex) {
		this.dtchSelectedIndex = dtchSelectedIndex;
	}
	
	public int getChModeIndex() {
		return chModeIndex;
	}

	/**
	 * When the mode really changes, the scrambling choice and scramMode reset to 0 (Long
	 * Scrambling Code). The label list is also replaced: mode 0 gets three entries, and any other
	 * mode gets only Long and Off. Setting the same mode again keeps the current scrambling
	 * choice.
	 */
	public void setChModeIndex(int chModeIndex) {
		if(this.chModeIndex != chModeIndex){
			this.scramblingModeIndex = 0 ;
			this.scramMode = 0 ;
			if(chModeIndex==0){
				this.scrambling_mode = new String[]{"Long Scrambling Code","Short Scrambling Code","Off"} ;
			}else{
				this.scrambling_mode = new String[]{"Long Scrambling Code","Off"} ;
			}
			
		}
		this.chModeIndex = chModeIndex;
		
		
	}
	public int getScramblingModeIndex() {
		return scramblingModeIndex;
	}

	/**
	 * The mapping depends on the current chModeIndex, so the channel mode must be set first. In
	 * mode 0 the index is used as the code directly. In other modes, index 0 gives 0 and any other
	 * index gives 2; for example, picking "Off" at position 1 of the short list yields 2, which is
	 * Off's position in the full list.
	 */
	public void setScramblingModeIndex(int scramblingModeIndex) {
		this.scramblingModeIndex = scramblingModeIndex;
		if(this.chModeIndex == 0){
			this.scramMode = scramblingModeIndex ;
		}else{
			this.scramMode = scramblingModeIndex==0 ? 0 : 2 ;
		}
	}
	
	
	
	

	public int getScramMode() {
		return scramMode;
	}

	public double getPrachPrePower() {
		return prachPrePower;
	}

	public void setPrachPrePower(double prachPrePower) {
		this.prachPrePower = prachPrePower;
	}

	public int getPrachSignature() {
		return prachSignature;
	}

	public void setPrachSignature(int prachSignature) {
		this.prachSignature = prachSignature;
	}

	public int getPrachPreRepetition() {
		return prachPreRepetition;
	}

	public void setPrachPreRepetition(int prachPreRepetition) {
		this.prachPreRepetition = prachPreRepetition;
	}

	public double getPrachControlPower() {
		return prachControlPower;
	}

	public void setPrachControlPower(double prachControlPower) {
		this.prachControlPower = prachControlPower;
	}

	public double getPrachDataPower() {
		return prachDataPower;
	}

	public void setPrachDataPower(double prachDataPower) {
		this.prachDataPower = prachDataPower;
	}

	public int getPrachMsgLength() {
		return prachMsgLength;
	}

	public void setPrachMsgLength(int prachMsgLength) {
		this.prachMsgLength = prachMsgLength;
	}

	public int getPrachSlotFormatIndex() {
		return prachSlotFormatIndex;
	}

	public void setPrachSlotFormatIndex(int prachSlotFormatIndex) {
		this.prachSlotFormatIndex = prachSlotFormatIndex;
	}

	public int getPrachTfci() {
		return prachTfci;
	}

	public void setPrachTfci(int prachTfci) {
		this.prachTfci = prachTfci;
	}

	public int getPrachDataSourceIndex() {
		return prachDataSourceIndex;
	}

	public void setPrachDataSourceIndex(int prachDataSourceIndex) {
		this.prachDataSourceIndex = prachDataSourceIndex;
	}

	public boolean isPrachCodingState() {
		return prachCodingState;
	}

	public void setPrachCodingState(boolean prachCodingState) {
		this.prachCodingState = prachCodingState;
	}

	public int getPrachCodingTypeIndex() {
		return prachCodingTypeIndex;
	}

	public void setPrachCodingTypeIndex(int prachCodingTypeIndex) {
		this.prachCodingTypeIndex = prachCodingTypeIndex;
	}
	
	/**
	 * Index 0 gives 168 and any other value gives 360, matching the block sizes in
	 * prach_coding_type.
	 */
	public int getCodeLen(){
		return  this.prachCodingTypeIndex==0?168:360  ;
	}

	public int getDpcchSlotFormatIndex() {
		return dpcchSlotFormatIndex;
	}

	public void setDpcchSlotFormatIndex(int dpcchSlotFormatIndex) {
		this.dpcchSlotFormatIndex = dpcchSlotFormatIndex;
	}

	public double getDpcchPower() {
		return dpcchPower;
	}

	public void setDpcchPower(double dpcchPower) {
		this.dpcchPower = dpcchPower;
	}

	public int getDpcchTpcSourceIndex() {
		return dpcchTpcSourceIndex;
	}

	public void setDpcchTpcSourceIndex(int dpcchTpcSourceIndex) {
		this.dpcchTpcSourceIndex = dpcchTpcSourceIndex;
	}

	public int getDpcchFbiSourceIndex() {
		return dpcchFbiSourceIndex;
	}

	public void setDpcchFbiSourceIndex(int dpcchFbiSourceIndex) {
		this.dpcchFbiSourceIndex = dpcchFbiSourceIndex;
	}

	public int getDpdchSymbolRateIndex() {
		return dpdchSymbolRateIndex;
	}

	public void setDpdchSymbolRateIndex(int dpdchSymbolRateIndex) {
		this.dpdchSymbolRateIndex = dpdchSymbolRateIndex;
	}

	public double getDpdchPower() {
		return dpdchPower;
	}

	public void setDpdchPower(double dpdchPower) {
		this.dpdchPower = dpdchPower;
	}

	public int getDpcchTfci() {
		return dpcchTfci;
	}

	public void setDpcchTfci(int dpcchTfci) {
		this.dpcchTfci = dpcchTfci;
	}

	/**
	 * The copy shares the dtchControls and dtchEnableState arrays, and the DtchControl objects in
	 * them, with the original. scrambling_mode is also shared until setChModeIndex replaces it on
	 * one side.
	 */
	public Object  clone(){
		UpLinkControl o=null;
		try {
			o=(UpLinkControl)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return o;
	}
	}

	public DownLinkControl getDownLinkControl() {
		return downLinkControl;
	}


	/**
	 * Stores the given reference without copying it, so later changes by the caller stay visible
	 * here.
	 */
	public void setDownLinkControl(DownLinkControl downLinkControl) {
		this.downLinkControl = downLinkControl;
	}


	public UpLinkControl getUpLinkControl() {
		return upLinkControl;
	}


	public void setUpLinkControl(UpLinkControl upLinkControl) {
		this.upLinkControl = upLinkControl;
	}
	

}
