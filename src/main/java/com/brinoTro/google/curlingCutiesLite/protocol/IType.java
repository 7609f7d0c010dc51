package com.brinoTro.google.curlingCutiesLite.protocol;

/**
 * 자바 인터페이스를 통해, 형변환을 처리하기 위한 인터페이스 
 * 모든 instanceOf 시의 컴파일 에러(이하 instanceOf에러로 변칭함)를 처리하기 위하여 사용한다.
 * ex)
 * (A instanceOf B) 이거나 (B instanceOf A)이면 괜찮지만 해당 중 아니눈 경우 컴파일 에러 
 * ->
 * A(여러 갈래 중 하나) instanceOf X(여러 A들을 하나의 타입으로 해주는 인터페이스)
 * A(여러 갈래)->IType(A가 인터페이스 구현 함)
 * IType->X(여러 IType을 하나의 X타입으로 해주는 인터페이스) 
 */
public interface IType {

}
