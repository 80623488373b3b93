/*
 * Holds one process-wide DataIdGenerator per kind of stored record in static fields, each with a
 * plain getter and setter. Nothing here creates generators. A getter returns null until its setter
 * has been called, so setup must register every generator before any code asks it for an id. The
 * fields are neither volatile nor synchronized, so a generator set on one thread is visible to
 * others only through some other happens-before edge, such as setup finishing before worker
 * threads start.
 */
package com.zendalor.kgame.db;

/**
 * 数据库Id生成器工厂
 *
 */
public class DataIdGeneratorFactory {
	/**
	 * Each field starts null and changes only through its matching setter.
	 */
	private static DataIdGenerator IDG_PLAYERROLE;
	private static DataIdGenerator IDG_ITEM;
	private static DataIdGenerator IDG_PET;
	private static DataIdGenerator IDG_MOUNT;
	
	private static DataIdGenerator IDG_CURRENCY_ACCOUNT;
	private static DataIdGenerator IDG_MAIL;
	private static DataIdGenerator IDG_SKILL;
	private static DataIdGenerator IDG_MISSION;
	private static DataIdGenerator IDG_MISSION_COMPLETE_RECORD;
	private static DataIdGenerator IDG_LEVEL_RECORD;

	private static DataIdGenerator IDG_EXT_ATTRIBUTE;
	private static DataIdGenerator IDG_RELATION_SHIP;
		
	
	private static DataIdGenerator IDG_GANG;
	private static DataIdGenerator IDG_GANG_MEMBER;
	private static DataIdGenerator IDG_GANG_EXT_ATTRIBUTE;
	
	private static DataIdGenerator IDG_DATA_SET_ATTRIBUTE;
	private static DataIdGenerator IDG_PLAYERROLE_LOGIN_RECORD;
	private static DataIdGenerator IDG_RANK;	
	private static DataIdGenerator IDG_GAME_EXT_DATA;
	
	
	/**
	 * Every caller gets the same instance, so all ids of one kind come from a single sequence;
	 * uniqueness across threads rests on that generator's nextId being atomic, as it is in
	 * DataIdGeneratorImpl.
	 */
	public static DataIdGenerator getPlayerRoleIdGenerator(){
		return IDG_PLAYERROLE;
	}
	
	public static DataIdGenerator getItemIdGenerator(){
		return IDG_ITEM;
	}
	
	/**
	 * Getter and field names differ here: relationship maps to IDG_RELATION_SHIP and ext attribute
	 * to IDG_EXT_ATTRIBUTE. When editing a pair, match the field and not the method name.
	 */
	public static DataIdGenerator getPlayerRoleRelationshipIdGenerator(){
		return IDG_RELATION_SHIP;
	}
	
	public static DataIdGenerator getPlayerRoleExtAttributeIdGenerator(){
		return IDG_EXT_ATTRIBUTE;
	}
	
	public static DataIdGenerator getSkillIdGenerator(){
		return IDG_SKILL;
	}
	
	public static DataIdGenerator getMailIdGenerator(){
		return IDG_MAIL;
	}
	
	public static DataIdGenerator getCurrencyAccountIdGenerator(){
		return IDG_CURRENCY_ACCOUNT;
	}
	
	public static DataIdGenerator getPetIdGenerator(){
		return IDG_PET;
	}

	public static DataIdGenerator getMountIdGenerator(){
		return IDG_MOUNT;
	}
	
	public static DataIdGenerator getMissionIdGenerator(){
		return IDG_MISSION;
	}
	
	public static DataIdGenerator getMissionCompleteRecordIdGenerator(){
		return IDG_MISSION_COMPLETE_RECORD;
	}
	
	public static DataIdGenerator getLevelRecordIdGenerator(){
		return IDG_LEVEL_RECORD;
	}
	
	public static DataIdGenerator getDataSetAttributeIdGenerator(){
		return IDG_DATA_SET_ATTRIBUTE;
	}
	
	public static DataIdGenerator getGangIdGenerator(){
		return IDG_GANG;
	}
	
	public static DataIdGenerator getGangMemberIdGenerator(){
		return IDG_GANG_MEMBER;
	}
	
	/**
	 * The "Ca" getter and setter read and write IDG_GANG_EXT_ATTRIBUTE.
	 */
	public static DataIdGenerator getGangExtCaIdGenerator(){
		return IDG_GANG_EXT_ATTRIBUTE;
	}
	
	public static DataIdGenerator getPlayerRoleLoginRecordIdGenerator(){
		return IDG_PLAYERROLE_LOGIN_RECORD;
	}
	
	public static DataIdGenerator getRankIdGenerator(){
		return IDG_RANK;
	}
	
	public static DataIdGenerator getGameExtDataIdGenerator(){
		return IDG_GAME_EXT_DATA;
	}
	
	/**
	 * Replaces any earlier generator. Code that kept a reference to the old one keeps drawing from
	 * the old sequence.
	 */
	public static void setPlayerRoleIdGenerator(DataIdGenerator generator){
		IDG_PLAYERROLE = generator;
	}
	
	public static void setItemIdGenerator(DataIdGenerator generator){
		IDG_ITEM = generator;
	}
	
	public static void setPlayerRoleRelationshipIdGenerator(DataIdGenerator generator){
		IDG_RELATION_SHIP = generator;
	}
	
	public static void setPlayerRoleExtAttributeIdGenerator(DataIdGenerator generator){
		IDG_EXT_ATTRIBUTE = generator;
	}
	
	public static void setSkillIdGenerator(DataIdGenerator generator){
		IDG_SKILL = generator;
	}
	
	public static void setMailIdGenerator(DataIdGenerator generator){
		IDG_MAIL = generator;
	}
	
	public static void setCurrencyAccountIdGenerator(DataIdGenerator generator){
		IDG_CURRENCY_ACCOUNT = generator;
	}
	
	public static void setPetIdGenerator(DataIdGenerator generator){
		IDG_PET = generator;
	}
	
	public static void setMountIdGenerator(DataIdGenerator generator){
		IDG_MOUNT = generator;
	}
	
	public static void setMissionIdGenerator(DataIdGenerator generator){
		IDG_MISSION = generator;
	}
	
	public static void setMissionCompleteRecordIdGenerator(DataIdGenerator generator){
		IDG_MISSION_COMPLETE_RECORD = generator;
	}
	
	public static void setLevelRecordIdGenerator(DataIdGenerator generator){
		IDG_LEVEL_RECORD = generator;
	}
	
	public static void setDataSetAttributeIdGenerator(DataIdGenerator generator){
		IDG_DATA_SET_ATTRIBUTE = generator;
	}
	
	public static void setGangIdGenerator(DataIdGenerator generator){
		IDG_GANG = generator;
	}
	
	public static void setGangMemberIdGenerator(DataIdGenerator generator){
		IDG_GANG_MEMBER = generator;
	}
	
	public static void setGangExtCaIdGenerator(DataIdGenerator generator){
		IDG_GANG_EXT_ATTRIBUTE = generator;
	}
	
	public static void setPlayerRoleLoginRecordIdGenerator(DataIdGenerator generator){
		IDG_PLAYERROLE_LOGIN_RECORD = generator;
	}
	
	public static void setRankIdGenerator(DataIdGenerator generator){
		IDG_RANK = generator;
	}

	/**
	 * Passing null clears the slot, and the matching getter then returns null again.
	 */
	public static void setGameExtDataIdGenerator(DataIdGenerator generator) {
		IDG_GAME_EXT_DATA = generator;
	}
}
