/*
 * Types a paged list of part replacement records, each telling which part was swapped, its old and
 * new serial numbers and when the change was recorded.
 */
package com.dalralor.entity;

import com.sw.core.entity.base.BaseResultEntity;
import com.sw.core.entity.base.SuperPageableListEntity;

/**
 * 配件更换记录
 */
public class ResultPartsReplacementListEntity extends BaseResultEntity<ResultPartsReplacementListEntity.PartsReplacementList> {

	public class PartsReplacementList extends SuperPageableListEntity<PartsReplacement> {

	}

	/** partType: 0 电机, 1 车架; addDate: 毫秒 */
	public class PartsReplacement {
		private String id;
		/**
		 * 0 is the motor and 1 the frame, so e.g. partType 1 with its old and new numbers records
		 * a frame number change.
		 */
		private int partType;
		private String oldNumber;
		private String newNumber;
		private String addDate;

		public String getId() {
			return id;
		}

		public int getPartType() {
			return partType;
		}

		public String getOldNumber() {
			return oldNumber;
		}

		public String getNewNumber() {
			return newNumber;
		}

		public String getAddDate() {
			return addDate;
		}
	}

}
