/*
 * Holds an assessment tally and whether the current user has assessed, in the shape of the sample
 * JSON above. The inner CombAssess carries a type id, a join id, five separate counts and an
 * overall count. The constructor creates that inner record, so getProperty is non-null on a fresh
 * object until setProperty replaces it.
 */
package com.daldafen.stock.bean.comb;

public class CombAssessInfo {
//	"Property":{ "TypeId":1, "JoinId":12, "AssessCount1":1,"AssessCount2":1,"AssessCount3":1,"AssessCount4":1,"AssessCount5":6, "AssessAllCount":10 }, 
//	"IsUserAssess":true 
	public class CombAssess{
		public int TypeId; 
		public long JoinId; 
		public int AssessCount1; 
		public int AssessCount2;
		public int AssessCount3; 
		public int AssessCount4; 
		public int AssessCount5;
		/**
		 * AssessAllCount is stored, not computed. In the sample, 1+1+1+1+6 = 10 matches it, but no
		 * code here checks that sum.
		 */
		public int AssessAllCount;
		public int getTypeId() {
			return TypeId;
		}
		public void setTypeId(int typeId) {
			TypeId = typeId;
		}
		public long getJoinId() {
			return JoinId;
		}
		public void setJoinId(long joinId) {
			JoinId = joinId;
		}
		public int getAssessCount1() {
			return AssessCount1;
		}
		public void setAssessCount1(int assessCount1) {
			AssessCount1 = assessCount1;
		}
		public int getAssessCount2() {
			return AssessCount2;
		}
		public void setAssessCount2(int assessCount2) {
			AssessCount2 = assessCount2;
		}
		public int getAssessCount3() {
			return AssessCount3;
		}
		public void setAssessCount3(int assessCount3) {
			AssessCount3 = assessCount3;
		}
		public int getAssessCount4() {
			return AssessCount4;
		}
		public void setAssessCount4(int assessCount4) {
			AssessCount4 = assessCount4;
		}
		public int getAssessCount5() {
			return AssessCount5;
		}
		public void setAssessCount5(int assessCount5) {
			AssessCount5 = assessCount5;
		}
		public int getAssessAllCount() {
			return AssessAllCount;
		}
		public void setAssessAllCount(int assessAllCount) {
			AssessAllCount = assessAllCount;
		} 
		
		
	}
    private CombAssess Property;
    private boolean IsUserAssess;
    
	public CombAssess getProperty() {
		return Property;
	}
	public void setProperty(CombAssess property) {
		Property = property;
	}
	/**
	 * Named isIsUserAssess, so tools that bind by accessor name see a property called
	 * isUserAssess.
	 */
	public boolean isIsUserAssess() {
		return IsUserAssess;
	}
	public void setIsUserAssess(boolean isUserAssess) {
		IsUserAssess = isUserAssess;
	}
    /**
     * CombAssess is a non-static inner class, so it can only be built with an enclosing
     * CombAssessInfo instance, as done here.
     */
    public CombAssessInfo(){
    	Property=new CombAssess();
    }

}
