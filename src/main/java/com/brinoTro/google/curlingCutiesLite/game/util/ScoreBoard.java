/*
 * Holds the results of one stage (goal points, a count per coin kind, the number of doubling items
 * and the shots left) and turns them into points. Values are set only through the nested Builder,
 * whose constructor requires the goal points and whose other setters default to zero. Coin points
 * are count × the coin kind's point() × 2^doubleItem, each shot left adds a fixed 1000, and
 * getStageScore adds coin points, shot points and goal points.
 */
package com.brinoTro.google.curlingCutiesLite.game.util;

import com.brinoTro.google.curlingCutiesLite.type.CoinType;

public class ScoreBoard {
	private int goalPoint = 0;
	private int tinyCoin = 0;
	private int tenCoin = 0;
	private int goldCoin = 0;
	private int silverCoin = 0;
	private int bronzeCoin = 0;
	private int goldCony = 0;
	/**
	 * Exponent of the coin multiplier: 0 keeps coin points as they are, 1 doubles them, 2
	 * multiplies them by four.
	 */
	private int doubleItem = 0;
	private int leftShooting= 0;
	
	/**
	 * Points given for each shot left unused; 3 shots left give 3 × 1000 = 3000.
	 */
	private static final int SHOOTING_LIMIT_POINT = 1000;
	
	private ScoreBoard(Builder builder){
		goalPoint = builder.goalPoint;
		goldCoin = builder.goldCoin;
		silverCoin = builder.silverCoin;
		bronzeCoin = builder.bronzeCoin;
		goldCony = builder.goldCony;
		tenCoin = builder.tenCoin;
		tinyCoin = builder.tinyCoin;
		doubleItem = builder.doubleItem;
		leftShooting= builder.leftShooting;
	}
	
	public static class Builder{
		private int goldCoin = 0;
		private int silverCoin = 0;
		private int bronzeCoin = 0;
		private int goldCony= 0;
		private int tenCoin = 0;
		private int tinyCoin = 0;
		private int doubleItem = 0;
		private int leftShooting = 0;
		/**
		 * Final and set only by the constructor, so the goal points must be given before any
		 * optional setter is chained.
		 */
		private final int goalPoint;
		
		public Builder(int goal){
			goalPoint = goal;
		}
		
		public Builder gold(int cnt){
			goldCoin = cnt;
			return this;
		}
		
		public Builder silver(int cnt){
			silverCoin = cnt;
			return this;
		}
		
		public Builder bronze(int cnt){
			bronzeCoin= cnt;
			return this;
		}
		
		public Builder con(int cnt){
			goldCony= cnt;
			return this;
		}
		
		public Builder tenCoin(int cnt){
			tenCoin = cnt;
			return this;
		}
		
		public Builder tinyCoin(int cnt){
			tinyCoin = cnt;
			return this;
		}
		
		public Builder doubleItem(int cnt){
			doubleItem = cnt;
			return this;
		}
		
		public Builder leftShooting(int cnt){
			leftShooting = cnt;
			return this;
		}
		
		/**
		 * Copies the builder's current values, so one builder can produce several boards with the
		 * same values.
		 */
		public ScoreBoard build(){
			return new ScoreBoard(this);
		}
	}
	
	/**
	 * Maps each coin kind to its counter; a CoinType without a case here makes this method, and
	 * every point method that goes through it, throw AssertionError.
	 */
	public int getCoin(CoinType coin){
		int coinCount;
		switch(coin){
		case GOLD:
			coinCount = goldCoin;
			break;
		case SILVER:
			coinCount = silverCoin;
			break;
		case BRONZE:
			coinCount = bronzeCoin;
			break;
		case CONY_GOLD:
			coinCount = goldCony;
			break;
		case TEN:
			coinCount = tenCoin;
			break;
		case TINY_BOX:
			coinCount = tinyCoin;
			break;
		default:
			throw new AssertionError("(" + getClass().getName() + ") Unknown coin : " + coin);
		}
		return coinCount;
	}
	
	public int getCoinPoint(){ 
		// Math.pow returns a double that is cast back to int; with doubleItem = 3 the multiplier
		// is 8.
		int mult = (int) Math.pow(2, doubleItem); 
		int point = 0;
		// Sums over all CoinType values, so it gives the same total as the coin part of
		// getStageScore; 2 gold coins with doubleItem 1 add 2 × GOLD.point() × 2.
		for (CoinType ct : CoinType.values()) {
			point += getCoin(ct) * ct.point() * mult;
		}
		return point;
	}
	
	/**
	 * Same formula as the loop above, but for a single coin kind, and it reads the field directly
	 * instead of going through getCoin.
	 */
	public int getCoinPoint(CoinType coin) {
		int mult = (int) Math.pow(2, doubleItem);
		int coinPoint;
		switch(coin){
		case GOLD:
			coinPoint = goldCoin * CoinType.GOLD.point() * mult;
			break;
		case SILVER:
			coinPoint = silverCoin * CoinType.SILVER.point() * mult;
			break;
		case BRONZE:
			coinPoint = bronzeCoin * CoinType.BRONZE.point() * mult;
			break;
		case CONY_GOLD:
			coinPoint = goldCony * CoinType.CONY_GOLD.point() * mult;
			break;
		case TEN:
			coinPoint = tenCoin * CoinType.TEN.point() * mult;
			break;
		case TINY_BOX:
			coinPoint = tinyCoin * CoinType.TINY_BOX.point() * mult;
			break;
		default:
			throw new AssertionError("(" + getClass().getName() + ") Unknown coin : " + coin);
		}
		return coinPoint;
	}
	
	public int getLeftShooting(){
		return leftShooting;
	}
	
	public int getLeftShootingPoint(){
		return leftShooting * SHOOTING_LIMIT_POINT;
	}
	
	public int getGoalPoint(){
		return goalPoint;
	}
	
	/**
	 * Stage total is the points from every coin kind, plus getLeftShootingPoint, plus goalPoint;
	 * with no coins, 2 shots left and goalPoint 500, it gives 2000 + 500 = 2500.
	 */
	public int getStageScore(){
		int stageScore;
		stageScore = 0;
		CoinType[] coinList = CoinType.values();
		for (CoinType coin : coinList) {
			stageScore += getCoinPoint(coin);
		}
		stageScore += getLeftShootingPoint();
		stageScore += goalPoint;
		
		return stageScore;
	}
}
