package app.fragments

import android.Manifest
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import app.databinding.BluetoothAddBinding
import com.quavevio.toegle.R
import com.quavevio.toegle.cradle.DAVVNetworkActivity
import com.quavevio.toegle.service.QuavevioBTService
import preferences.AppPreferences

/**
 * The device tab: scans for Bluetooth LE buttons and registers the one the user picks as the SOS
 * button, which starts the Bluetooth report service for it. Its cradle control opens the cradle's
 * Wi-Fi setup.
 */
class DeviceAddFragment : Fragment() {

    private lateinit var binding: BluetoothAddBinding
    private val devices = mutableListOf<BluetoothDevice>()
    private lateinit var adapter: ArrayAdapter<String>

    private val scanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            val device = result.device
            if (devices.none { it.address == device.address }) {
                devices.add(device)
                adapter.add(listOfNotNull(result.scanRecord?.deviceName, device.address).joinToString("\n"))
            }
        }
    }

    private val scanner get() = requireContext().getSystemService(BluetoothManager::class.java).adapter?.bluetoothLeScanner

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = BluetoothAddBinding.inflate(inflater, container, false)
        adapter = ArrayAdapter(inflater.context, android.R.layout.simple_list_item_1)
        binding.listView.adapter = adapter
        binding.listView.setOnItemClickListener { _, _, position, _ -> register(devices[position]) }
        binding.startScanButton.setOnClickListener { startScan() }
        binding.stopScanButton.setOnClickListener { stopScan() }
        binding.root.findViewById<View>(R.id.cradle_setup_btn).setOnClickListener {
            startActivity(Intent(requireContext(), DAVVNetworkActivity::class.java))
        }
        return binding.root
    }

    override fun onStop() {
        super.onStop()
        stopScan()
    }

    private fun startScan() {
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(arrayOf(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT), SCAN_PERMISSION_REQUEST)
            return
        }
        devices.clear()
        adapter.clear()
        scanner?.startScan(scanCallback)
        binding.progressBar.visibility = View.VISIBLE
    }

    private fun stopScan() {
        if (binding.progressBar.visibility != View.VISIBLE) return
        scanner?.stopScan(scanCallback)
        binding.progressBar.visibility = View.GONE
    }

    /** The picked button becomes the one the Bluetooth report service connects. */
    private fun register(device: BluetoothDevice) {
        stopScan()
        AppPreferences.setBtAddress(device.address)
        AppPreferences.setBluetoothRegistered(true)
        AppPreferences.setBluetoothEnabled(true)
        QuavevioBTService.start(requireContext())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == SCAN_PERMISSION_REQUEST && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) startScan()
    }

    companion object {
        private const val SCAN_PERMISSION_REQUEST = 4001
    }
}
