package com.brinoTro.google.curlingCutiesLite.protocol;

/**
 * 스톤이 상공으로 날아갔다가 물결을 일으키고 착지하여 목표물에 도달 하는 과정을 표현하기 위한 인터페이스 
 */
public interface IFlyable extends IDestroyable, IBang{
	/**
	 * fly starts the flight; actionFly forces the follow-up action without waiting for
	 * callback_actionFly.
	 */
	void fly();
	//fly 끝나면 액션 시작 콜백
	void callback_actionFly();
	//강제로 액션시작
	void actionFly();
}
