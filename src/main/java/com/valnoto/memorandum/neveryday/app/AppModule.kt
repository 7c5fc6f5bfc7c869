/*
 * Registers the app's view models and repositories with Koin, where each get() fills a constructor
 * argument by type from the other definitions.
 */
package com.valnoto.memorandum.neveryday.app

import com.valnoto.memorandum.neveryday.repository.FeedbackRepository
import com.valnoto.memorandum.neveryday.repository.MainRepository
import com.valnoto.memorandum.neveryday.repository.NoteRepository
import com.valnoto.memorandum.neveryday.repository.SplashRepository
import com.valnoto.memorandum.neveryday.repository.datasource.RemoteDataSource
import com.valnoto.memorandum.neveryday.vm.FeedbackViewModel
import com.valnoto.memorandum.neveryday.vm.MainViewModel
import com.valnoto.memorandum.neveryday.vm.NoteViewModel
import com.valnoto.memorandum.neveryday.vm.SplashViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * Koin ties each view model to its Android owner's lifecycle.
 */
val viewModelModule = module {
    viewModel { FeedbackViewModel(get()) }
    viewModel { SplashViewModel(get()) }
    viewModel { MainViewModel(get()) }
    viewModel { NoteViewModel(get()) }
}

val repositoryModule = module {
    // single keeps one shared instance for the app's lifetime.
    single { RemoteDataSource() }
    single { FeedbackRepository(get()) }
    single { SplashRepository(get()) }
    single { MainRepository(get()) }
    single { NoteRepository() }
}

/**
 * Load both together; the view models' get() calls fail without the repository definitions.
 */
val appModule = listOf(viewModelModule, repositoryModule)
