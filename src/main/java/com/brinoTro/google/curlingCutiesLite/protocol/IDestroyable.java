package com.brinoTro.google.curlingCutiesLite.protocol;

/**
 * 하나의 객체를 파기(Memory dealloc, cocos2d 오브젝트 파기, 물리 body파기)하기 위한 인터페이스 
 */
public interface IDestroyable {
	/**
	 * The destroy flag can be set and checked before physDestroy actually removes the physics
	 * body.
	 */
	void physSetDestroy(boolean destroy);
	boolean physIsDestroy();
	void physDestroy();
	//실제로 메모리가 파기되어도 되는 시점(사라지는 애니메이션을 플레이한 후)
	void destroy();
}
