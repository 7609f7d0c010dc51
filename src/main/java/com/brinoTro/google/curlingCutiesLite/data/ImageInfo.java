package com.brinoTro.google.curlingCutiesLite.data;

/**
 * 이미지의 정보를 캡슐화합니다.
 */
public class ImageInfo {

	public final static String MAIN_EXTENTION = "_0.png";
	private static final String START_ANIM_POSTFIX = "";
	private static final String END_ANIM_POSTFIX = "_e";
	private static final String BANG_ANIM_POSTFIX = "_b";

	private final String name;
	private final int startAnimCount;
	private final float startAnimDuration;
	private final int endAnimCount;
	private final float endAnimDuration;
	private final int bangAnimCount;
	private final float bangAnimDuration;

	private int px; // 물리적 쉐이프 베이스의 x좌표
	private int py; // 물리적 쉐이프 베이스의 y좌표
	private int pw; // 물리적 쉐이프 베이스의 width : 원일 경우 반지름
	/**
	 * ph == -1 marks a circle. In that case pw holds the radius.
	 */
	private int ph; // 물리적 쉐이프 베이스의 height : -1일 경우 원을 의미

	public ImageInfo(Builder builder)
	{
		name = builder.name;
		startAnimCount = builder.startAnimCount;
		startAnimDuration = builder.startAnimDuration;
		endAnimCount = builder.endAnimCount;
		endAnimDuration = builder.endAnimDuration;
		bangAnimCount = builder.bangAnimCount;
		bangAnimDuration = builder.bangAnimDuration;
		px = builder.px;
		py = builder.py;
		pw = builder.pw;
		ph = builder.ph;
	}

	/**
	 * 기본 이름을 반환합니다.
	 * 
	 * @return (ex. baseName)
	 */
	public String getMainName()
	{
		return name;
	}

	/**
	 * 기본 이미지의 이름을 반환합니다.
	 * 
	 * @return (ex. baseName_0.png)
	 */
	public String getMainImage()
	{
		return name + MAIN_EXTENTION;
	}

	/**
	 * 시작 애니메이션을 가지고 있는지 알려줍니다.
	 * 
	 * @return 시작 애니메이션을 갖고 있다면 true, 아니면 false.
	 */
	public boolean hasStartAnim()
	{
		// A count of 0 means no start animation. The Builder leaves every count at 0 unless the
		// matching anim method is called.
		return startAnimCount != 0;
	}

	/**
	 * 끝 애니메이션을 가지고 있는지 알려줍니다.
	 * 
	 * @return 끝 애니메이션을 갖고 있다면 true, 아니면 false.
	 */
	public boolean hasEndAnim()
	{
		return endAnimCount != 0;
	}

	/**
	 * 충돌 애니메이션을 가지고 있는지 알려줍니다.
	 * 
	 * @return 충돌 애니메이션을 갖고 있다면 true, 아니면 false.
	 */
	public boolean hasBangAnim()
	{
		return bangAnimCount != 0;
	}

	/**
	 * 시작 애니메이션 개수를 반환합니다.
	 */
	public int startAnimCount()
	{
		return startAnimCount;
	}

	/**
	 * 끝 애니메이션 개수를 반환합니다.
	 */
	public int endAnimCount()
	{
		return endAnimCount;
	}

	/**
	 * 충돌 애니메이션 개수를 반환합니다.
	 */
	public int bangAnimCount()
	{
		return bangAnimCount;
	}

	/**
	 * 시작 애니메이션의 재생시간을 반환합니다.
	 */
	public float startAnimDuration()
	{
		return startAnimDuration;
	}

	/**
	 * 끝 애니메이션의 재생시간을 반환합니다.
	 */
	public float endAnimDuration()
	{
		return endAnimDuration;
	}

	/**
	 * 충돌 애니메이션의 재생시간을 반환합니다.
	 */
	public float bangAnimDuration()
	{
		return bangAnimDuration;
	}

	/**
	 * 시작 애니메이션의 이름을 반환합니다.
	 * 
	 * @return (ex. baseName)
	 */
	public String startAnimName()
	{
		// START_ANIM_POSTFIX is empty, so the start animation name equals the base name.
		return name + START_ANIM_POSTFIX;
	}

	/**
	 * 끝 애니메이션의 이름을 반환합니다.
	 * 
	 * @return (ex. baseName_e)
	 */
	public String endAnimName()
	{
		return name + END_ANIM_POSTFIX;
	}

	/**
	 * 충돌 애니메이션의 이름을 반환합니다.
	 * 
	 * @return (ex. baseName_b)
	 */
	public String bangAnimName()
	{
		return name + BANG_ANIM_POSTFIX;
	}

	/**
	 * 물리적 쉐이프를 설정합니다.
	 * 
	 * @param px
	 *            베이스의 x좌표
	 * @param py
	 *            베이스의 y좌표
	 * @param pw
	 *            베이스의 너비 : 원일 경우 반지름
	 * @param ph
	 *            베이스의 높이 : -1일 경우 원
	 */
	public void physSet(int px, int py, int pw, int ph)
	{
		// These fields are not final, so the shape can change after build and affects every holder
		// of this instance.
		this.px = px;
		this.py = py;
		this.pw = pw;
		this.ph = ph;
	}

	public int physX()
	{
		return px;
	}

	public int physY()
	{
		return py;
	}

	public int physWidth()
	{
		return pw;
	}

	public int physHeight()
	{
		return ph;
	}

	/**
	 * This reads the same field as physWidth and is meaningful only when physIsCircle is true.
	 */
	public int physRadius()
	{
		return pw;
	}
	
	public boolean physIsCircle()
	{
		return ph == -1;
	}
	
	public boolean physExist()
	{
		// pw == 0 means no physical shape was given. For example, a Builder that called only
		// physPos leaves pw at 0.
		return pw != 0;
	}

	public static class Builder {

		private static final int DEFAULT_ANIM_COUNT = 5;
		/**
		 * This is an int that widens to a float of 1.0 when passed as a duration.
		 */
		private static final int DEFAULT_ANIM_DURATION = 1;

		private final String name;
		private int startAnimCount = 0;
		private float startAnimDuration = 0;
		private int endAnimCount = 0;
		private float endAnimDuration = 0;
		private int bangAnimCount = 0;
		private float bangAnimDuration = 0;

		private int px = 0;
		private int py = 0;
		private int pw = 0;
		private int ph = 0;

		public Builder(String name)
		{
			this.name = name;
		}

		/**
		 * 시작 애니메이션을 설정합니다.
		 * 
		 * @param animCount
		 *            애니메이션 장수
		 * @param animDuration
		 *            애니메이션 재생 시간
		 */
		public Builder startAnim(int animCount, float animDuration)
		{
			this.startAnimCount = animCount;
			this.startAnimDuration = animDuration;
			return this;
		}

		/**
		 * 시작 애니메이션을 기본 값으로 설정합니다.
		 */
		public Builder startAnim()
		{
			return startAnim(DEFAULT_ANIM_COUNT, DEFAULT_ANIM_DURATION);
		}

		/**
		 * 끝 애니메이션을 설정합니다.
		 * 
		 * @param animCount
		 *            애니메이션 장수
		 * @param animDuration
		 *            애니메이션 재생 시간
		 */
		public Builder endAnim(int animCount, float animDuration)
		{
			this.endAnimCount = animCount;
			this.endAnimDuration = animDuration;
			return this;
		}

		/**
		 * 끝 애니메이션을 기본 값으로 설정합니다.
		 */
		public Builder endAnim()
		{
			return endAnim(DEFAULT_ANIM_COUNT, DEFAULT_ANIM_DURATION);
		}

		/**
		 * 충돌 애니메이션을 설정합니다.
		 * 
		 * @param animCount
		 *            애니메이션 장수
		 * @param animDuration
		 *            애니메이션 재생 시간
		 */
		public Builder bangAnim(int animCount, float animDuration)
		{
			this.bangAnimCount = animCount;
			this.bangAnimDuration = animDuration;
			return this;
		}

		/**
		 * 충돌 애니메이션을 기본 값으로 설정합니다.
		 */
		public Builder bangAnim()
		{
			// The bang default is 4 frames over 1 second, not DEFAULT_ANIM_COUNT's 5 frames.
			return bangAnim(4, 1);
		}

		/**
		 * 물리 쉐이프 베이스의 위치를 설정합니다. 추가 설정이 필요한 경우 {@link #physCircle(int)} 또는
		 * {@link #physRect(int, int)}으로 모양 추가 설정이 필요합니다.
		 * 
		 * @param px
		 *            물리 쉐이프 베이스 x좌표
		 * @param py
		 *            물리 쉐이프 베이스 y좌표
		 */
		public Builder physPos(int px, int py)
		{
			this.px = px;
			this.py = py;

			return this;
		}

		/**
		 * 물리적 쉐이프 베이스를 직사각형 모양으로 설정합니다.
		 * 
		 * @param pw
		 *            베이스의 너비
		 * @param ph
		 *            베이스의 높이
		 */
		public Builder physRect(int pw, int ph)
		{
			this.pw = pw;
			// Passing -1 as ph here makes the shape read as a circle with radius pw.
			this.ph = ph;

			return this;
		}

		/**
		 * 물리 쉐이프 베이스를 원형 모양으로 설정합니다.
		 * 
		 * @param pradius
		 *            베이스의 반지름
		 */
		public Builder physCircle(int pradius)
		{
			this.pw = pradius;
			this.ph = -1;
			return this;
		}

		/**
		 * ImageInfo 객체를 생성합니다.
		 */
		public ImageInfo build()
		{
			// The builder fields are copied, so changing the builder afterwards does not affect
			// the built object.
			return new ImageInfo(this);
		}
	}
}
