package kr.co.alravel.touchsorilibrary.classes;

import kr.co.alravel.touchsorilibrary.common.Error;
import kr.co.alravel.touchsorilibrary.common.Status;

/**
 * Callbacks from TouchSori. Registration is reported only on success; the other two follow the
 * service's state and button presses.
 */
public interface OnTouchSoriListener {

    /**
     * 시리얼 넘바가 등록되었을때 호출된다.
     * @param error 에러 값.
     * @param msg   부가 정보 메시지
     */
    public void onRegistrSerialNumber(Error error, String msg);

    /**
     * 터치 소리 서비스 상태 정보.
     * @param status
     * @param msg
     */
    public void onServiceStatus(Status status, String msg);

    /**
     * 버튼이 클릭된 경우
     * @param isStatus
     * @param msg
     */
    public void onPressedButton(boolean isStatus, String msg);
}
